import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

/**
 * Reads brace-nested integer tables from resources, in the text ShortArrayReader reads: anything
 * before the first '{' is skipped, a number is a run of digits with an optional leading '-', and
 * commas (ASCII or full-width), spaces and line breaks separate the numbers. Unlike
 * ShortArrayReader the values stay int and a table is two or three levels deep, e.g.
 * {{1,2},{3}} for loadTable and {{{1,2}},{{3}}} for loadFrames.
 */
public final class GameData {
    /** Text of the resource being parsed and the position of the next character to read. */
    private String text;
    private int position;

    /** One int[] per inner block; null if the resource is missing or unreadable. */
    public final int[][] loadTable(String path) {
        Vector rows = this.read(path);
        if (rows == null) {
            return null;
        }
        return toTable(rows);
    }

    /** One int[][] per block of blocks; null if the resource is missing or unreadable. */
    public final int[][][] loadFrames(String path) {
        Vector blocks = this.read(path);
        if (blocks == null) {
            return null;
        }
        int[][][] frames = new int[blocks.size()][][];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = toTable((Vector) blocks.elementAt(i));
        }
        return frames;
    }

    // Reads the whole resource as UTF-8, so the full-width comma is known on any platform, and
    // parses the block that opens at its first brace.
    private Vector read(String path) {
        try {
            InputStream input = this.getClass().getResourceAsStream(path);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int b;
            while ((b = input.read()) != -1) {
                buffer.write(b);
            }
            input.close();
            this.text = new String(buffer.toByteArray(), "UTF-8");
            this.position = this.text.indexOf('{') + 1;
            return this.parseBlock();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Parses from just after an opening brace to its closing brace: numbers become Integers and
    // inner blocks Vectors. The end of the text closes every open block.
    private Vector parseBlock() {
        Vector elements = new Vector();
        while (this.position < this.text.length()) {
            char c = this.text.charAt(this.position++);
            if (c == '{') {
                elements.addElement(this.parseBlock());
            } else if (c == '}') {
                break;
            } else if (c == '-' || Character.isDigit(c)) {
                int start = this.position - 1;
                while (this.position < this.text.length() && Character.isDigit(this.text.charAt(this.position))) {
                    this.position++;
                }
                elements.addElement(new Integer(Integer.parseInt(this.text.substring(start, this.position))));
            }
        }
        return elements;
    }

    private static int[][] toTable(Vector rows) {
        int[][] table = new int[rows.size()][];
        for (int i = 0; i < table.length; i++) {
            Vector row = (Vector) rows.elementAt(i);
            table[i] = new int[row.size()];
            for (int j = 0; j < table[i].length; j++) {
                table[i][j] = ((Integer) row.elementAt(j)).intValue();
            }
        }
        return table;
    }
}
