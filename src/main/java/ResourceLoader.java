/*
 * Pulls selected entries out of a packed resource file in one sequential pass, returning their
 * bytes in the order of the requested names. The whole pack is walked, reading or skipping each
 * entry in turn.
 */
import java.io.DataInputStream;

public final class ResourceLoader {
    // Pack layout: entry count, comma-terminated name list, entry sizes, then the entry data in order.
    public static byte[][] loadResourceBytes(String path, String[] wanted, LoadListener listener) {
        // Result slots follow the order of wanted, and a wanted name missing from the pack stays
        // null.
        byte[][] result = new byte[wanted.length][];

        try {
            DataInputStream input = new DataInputStream(ResourceLoader.class.getResourceAsStream(path));
            String[] names = new String[input.readShort()];
            int[] sizes = new int[names.length];
            String nameList = input.readUTF();
            // Backslashes become slashes so that pack names compare equal to slash-separated
            // wanted paths.
            nameList = nameList.replace('\\', '/');
            int start = 0;
            int nameIndex = 0;

            int i;
            for(i = 0; i < nameList.length(); ++i) {
                if (nameList.charAt(i) == ',') {
                    names[nameIndex] = nameList.substring(start, i);
                    start = i + 1;
                    ++nameIndex;
                }
            }

            for(i = 0; i < sizes.length; ++i) {
                sizes[i] = input.readShort();
            }

            // Entries are handled in pack order to keep the stream position aligned: with names
            // a,b of sizes 10 and 20 and wanted {b}, 10 bytes are skipped, then 20 are read into
            // result[0].
            for(i = 0; i < names.length; ++i) {
                boolean found = false;

                for(int j = 0; j < wanted.length; ++j) {
                    if (names[i].equals(wanted[j])) {
                        found = true;
                        byte[] data = new byte[sizes[i]];
                        input.readFully(data, 0, sizes[i]);
                        result[j] = data;
                    }
                }

                if (!found) {
                    input.skipBytes(sizes[i]);
                }
            }

            input.close();
        } catch (Exception e) {
            // Any read failure discards the whole result, including entries already read.
            result = null;
        }

        return result;
    }
}
