/*
 * Tests KeyState's frame model: key events are gathered live and only show in the queries after
 * advance. A press counts for one frame, while held lasts until release. Turning input off drops
 * the keys already down. Key -11 sets the left soft bit only when its flag is true.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class KeyStateTest {

    private static final int FIVE = 0x20;
    private static final int LEFT_SOFT = 0x20000;

    @After
    public void clear() {
        // KeyState is static, so each test ends by turning input back on, clearing it and
        // advancing once, or the next test would see leftover keys.
        KeyState.enabled = true;
        KeyState.reset();
        KeyState.advance();
    }

    @Test
    public void pressShowsForOneFrameAndHeldPersistsUntilReleased() {
        KeyState.pressKey(53, false);
        KeyState.advance();
        assertTrue(KeyState.wasPressed(FIVE));
        assertTrue(KeyState.wasHeld(FIVE));
        KeyState.advance();
        assertFalse(KeyState.wasPressed(FIVE));
        assertTrue(KeyState.wasHeld(FIVE));
        KeyState.releaseKey(53, false);
        KeyState.advance();
        assertTrue(KeyState.wasReleased(FIVE));
        assertFalse(KeyState.wasHeld(FIVE));
        KeyState.advance();
        assertFalse(KeyState.wasReleased(FIVE));
    }

    @Test
    public void disabledInputClearsLiveState() {
        KeyState.pressKey(53, false);
        KeyState.enabled = false;
        KeyState.pressKey(52, false);
        KeyState.advance();
        assertFalse(KeyState.wasPressed(FIVE));
        assertFalse(KeyState.wasHeld(FIVE));
    }

    @Test
    public void keyMinus11CountsOnlyOutsideGameplay() {
        KeyState.pressKey(-11, false);
        KeyState.advance();
        assertFalse(KeyState.wasPressed(LEFT_SOFT));
        KeyState.pressKey(-11, true);
        KeyState.advance();
        assertTrue(KeyState.wasPressed(LEFT_SOFT));
    }
}
