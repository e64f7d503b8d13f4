/*
 * Checks that GameData reads number tables from classpath resources. loadTable gives rows of ints,
 * and loadFrames gives a list of frames, each made of int rows. A resource that is not there comes
 * back as null rather than throwing.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class GameDataTest {

    @Test
    public void loadTableReadsTheTownSelectionModules() {
        int[][] modules = new GameData().loadTable("/uinum/npcevemodule.txt");
        assertEquals(1, modules.length);
        assertArrayEquals(new int[] {0, 0, 0, 1, 1}, modules[0]);
    }

    @Test
    public void loadFramesReadsTheThreeSelectionFrames() {
        int[][][] frames = new GameData().loadFrames("/uinum/npceveframe.txt");
        assertEquals(3, frames.length);
        for (int i = 0; i < frames.length; i++) {
            assertEquals(1, frames[i].length);
            assertArrayEquals(new int[] {0, 0, 0, 0}, frames[i][0]);
        }
    }

    @Test
    public void aMissingTableIsNull() {
        assertNull(new GameData().loadTable("/uinum/none.txt"));
    }
}
