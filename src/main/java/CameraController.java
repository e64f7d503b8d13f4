/**
 * The view onto the stage: the world position of its top-left corner and its size. Everything in
 * the world is drawn shifted by -cameraX, -cameraY. follow moves the view toward a fighter and
 * keeps it on the map; update runs a screen shake.
 */
public final class CameraController {
    int cameraX;
    int cameraY;
    int viewWidth = 240;
    int viewHeight = 320;
    /** Largest cameraX on the current map (its width less viewWidth), stored by follow. */
    int maxX;
    /** Screen y at which follow keeps the followed fighter's feet. */
    int height = 160;
    /** Most pixels the view moves up or down in a frame; the callers pass it back to follow. */
    int speed = 8;
    /** Set with shakeFrames to start a shake; update clears it once those frames have run. */
    boolean shaking;
    int shakeFrames;
    /**
     * Set by Level while the player is off the ground: the view then keeps its height, so a jump
     * does not bob it, unless the player would leave it.
     */
    boolean airborne;
    /** What the last shake frame added to the position, taken back before the view moves again. */
    private int shakeX;
    private int shakeY;

    /**
     * Moves the view toward the fighter by at most step pixels across and speed pixels up or down,
     * so the fighter ends up centred across with its feet at height, then clamps it to the map.
     */
    public final void follow(Fighter target, int step, int speed, StageMap map) {
        this.settle();
        this.maxX = map.gridCols * map.tileWidth - this.viewWidth;
        int maxY = map.gridRows * map.tileHeight - this.viewHeight;

        int dx = target.state[11] + target.state[3] / 2 - this.viewWidth / 2 - this.cameraX;
        this.cameraX += Math.max(-step, Math.min(step, dx));
        if (!this.airborne || target.state[12] - target.state[4] < this.cameraY
                || target.state[12] > this.cameraY + this.viewHeight) {
            int dy = target.state[12] - this.height - this.cameraY;
            this.cameraY += Math.max(-speed, Math.min(speed, dy));
        }

        // A map narrower or lower than the view leaves it at 0.
        if (this.cameraX > this.maxX) {
            this.cameraX = this.maxX;
        }
        if (this.cameraX < 0) {
            this.cameraX = 0;
        }
        if (this.cameraY > maxY) {
            this.cameraY = maxY;
        }
        if (this.cameraY < 0) {
            this.cameraY = 0;
        }
    }

    /**
     * Runs one frame of a shake: the view stands 3 pixels to alternate sides, up and down for a
     * strong shake (the hits that also set GameView.strongShake) and sideways otherwise, until
     * shakeFrames frames have run.
     */
    public final void update(boolean strong) {
        this.settle();
        if (this.shaking) {
            int offset = this.shakeFrames % 2 == 0 ? 3 : -3;
            if (strong) {
                this.shakeY = offset;
            } else {
                this.shakeX = offset;
            }
            this.cameraX += this.shakeX;
            this.cameraY += this.shakeY;
            this.shakeFrames--;
            if (this.shakeFrames <= 0) {
                this.shaking = false;
            }
        }
    }

    private void settle() {
        this.cameraX -= this.shakeX;
        this.cameraY -= this.shakeY;
        this.shakeX = 0;
        this.shakeY = 0;
    }
}
