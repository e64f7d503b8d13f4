/*
 * Drives CameraController with hand-built fighters and maps, with no emulator. follow steps the
 * camera toward a target that centres the fighter horizontally, clamped to the map. update runs a
 * shake that ends back where it started.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CameraControllerTest {
    /**
     * Sets width 20 in state[3], 40 in state[4], and the position in state[11] and state[12]; the
     * centring sum below adds half of the width.
     */
    private static Fighter fighterAt(int x, int y) {
        Fighter fighter = new Fighter(null, null, null, null, null);
        fighter.state[3] = 20;
        fighter.state[4] = 40;
        fighter.state[11] = x;
        fighter.state[12] = y;
        return fighter;
    }

    /**
     * Only the grid size is filled in. A 1024-pixel width gives 64 columns, so maxX is 1024 minus
     * the 240-pixel screen, 784.
     */
    private static StageMap map(int width, int height) {
        StageMap map = new StageMap(null);
        map.gridCols = width / 16;
        map.gridRows = height / 16;
        return map;
    }

    @Test
    public void followMovesAtMostStepTowardTheCentredFighter() {
        CameraController camera = new CameraController();
        Fighter player = fighterAt(500, 300);
        // From 0 the camera moves by the step of 12 alone, far short of the 390 target.
        camera.follow(player, 12, camera.speed, map(1024, 320));
        assertEquals(12, camera.cameraX);
        assertEquals(784, camera.maxX);
        for (int i = 0; i < 100; i++) {
            camera.follow(player, 12, camera.speed, map(1024, 320));
        }
        // Centred: 500 + 20 / 2 - 240 / 2.
        assertEquals(390, camera.cameraX);
    }

    @Test
    public void followClampsToTheMap() {
        CameraController camera = new CameraController();
        // A step and speed of 4000 let one call reach the target. On x, 1000 + 10 - 120 = 890 is
        // clamped to 784; on y, 300 - 160 = 140.
        camera.follow(fighterAt(1000, 300), 4000, 4000, map(1024, 640));
        assertEquals(784, camera.cameraX);
        // Feet at height 160 on the screen.
        assertEquals(140, camera.cameraY);
        // Both sums go negative here (0 + 10 - 120 and 100 - 160), so both clamp to 0.
        camera.follow(fighterAt(0, 100), 4000, 4000, map(1024, 640));
        assertEquals(0, camera.cameraX);
        assertEquals(0, camera.cameraY);
    }

    @Test
    public void shakeEndsWhereItStarted() {
        CameraController camera = new CameraController();
        camera.cameraX = 100;
        camera.shaking = true;
        camera.shakeFrames = 3;
        // The first shake frame moves the view 3 pixels left. After three frames and one more
        // update, shaking is off and cameraX is back at 100.
        camera.update(false);
        assertEquals(97, camera.cameraX);
        camera.update(false);
        camera.update(false);
        camera.update(false);
        assertEquals(false, camera.shaking);
        assertEquals(100, camera.cameraX);
    }
}
