/*
 * Lets widgets ask for an Image by path string without knowing where the images are stored.
 */
import javax.microedition.lcdui.Image;

public interface ImageProvider {
    Image getImage(String path);
}
