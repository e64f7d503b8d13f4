/**
 * What ResourceLoader.loadResourceBytes is handed along with a pack to read. The loader calls
 * nothing on it; the sprite data (AnimationTable) that asks for its sheets is one.
 */
public interface LoadListener {
}
