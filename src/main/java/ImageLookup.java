/*
 * Maps an image path to one of the image arrays preloaded on a GameState, by picking the array
 * from the folder part and the slot from the numeric file name. Any path it cannot resolve gives
 * null instead of an exception.
 */
import javax.microedition.lcdui.Image;

final class ImageLookup implements ImageProvider {
    private final GameState owner;

    ImageLookup(GameState owner) {
        this.owner = owner;
    }

    // Resolves paths of the form "/<folder>/<index>.<ext>" to a preloaded image.
    public final Image getImage(String path) {
        try {
            if (path.length() <= 0) {
                return null;
            } else {
                // For "/icon/3.png" the folder is "icon" and the index is 3; a deeper path such as
                // "/a/b/2.png" yields "a/b" and matches no folder.
                String folder = path.substring(path.indexOf('/') + 1, path.lastIndexOf('/'));
                int index = Integer.valueOf(path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.')));
                if (folder.equals("frame")) {
                    return this.owner.frames[index];
                } else if (folder.equals("icon")) {
                    return this.owner.icons[index];
                } else {
                    return !folder.equals("txt") ? null : this.owner.texts[index];
                }
            }
        } catch (Exception e) {
            // A missing dot, a non-numeric name or an out-of-range index all end here as null.
            return null;
        }
    }
}
