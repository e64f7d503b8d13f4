/**
 * Keeps the screen shown last; InputField shows its screen when it is entered.
 */
public final class ScreenManager {
    static GameState current;

    static void show(GameState screen) {
        current = screen;
    }
}
