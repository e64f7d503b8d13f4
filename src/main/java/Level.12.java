/*
 * Draws a level's scene. In stage 0 it first draws the four slots with their status images and
 * frames; it then draws the actors of the listed groups, one animation part at a time, with
 * overlay effect animations on top. drawObjects is a separate pass that puts health bars and
 * marker images over the same kind of group list. Each part is drawn by calling setFacing,
 * setState and setFrame and then drawSprite, which reads the shared facing, clip and image-index
 * fields left by those calls, so these fields hold data for only one part at a time. World
 * positions reach drawSprite together with negated camera offsets.
 */
import javax.microedition.lcdui.Image;

public final class Level {
    GameView game;
    Image[] effectImages;
    Image[] backImages;
    Image[] baseImages;
    Image[] effectImages2;
    Image[] enemyImages;
    Image[] effectImages3;
    Image[] bossImages;
    /**
     * Index into bossImages for the marker drawn beside an actor whose health is low, or that has
     * state[14] above zero.
     */
    private short hudImageIndex = 0;
    /**
     * Denominator of the 150-pixel bar in drawObjects. For example, with state[19] at 24 the fill
     * is (96 - 24) * 150 / 96 = 112 pixels, and the bar is skipped once state[19] reaches 96.
     */
    private int barMax = 96;
    /**
     * World x and y of the four slots drawn in stage 0. For culling, drawScene treats each slot as
     * 91 pixels wide.
     */
    int[][] slotPositions = {{44, 216}, {203, 216}, {295, 216}, {387, 216}};
    /**
     * Added to a slot's position only when its baseImages entry is drawn (flag 3). For example,
     * slot 0 then draws at (44 - 9, 216 - 29) = (35, 187).
     */
    private int[][] slotOffsets = {{-9, -29}, {18, -25}, {6, -32}, {15, -34}};
    /**
     * Indexed first by group number and then by instance; a null group is skipped by every drawing
     * loop.
     */
    Fighter[][] actors;
    CameraController camera;
    int playerIndex;
    /**
     * One flag per slot: 3 draws baseImages, 1 draws an image from game.effects, 0 draws
     * effectImages2[1], and any other value draws no status image.
     */
    int[] levelFlags;
    AnimationTable animations;
    int[] frameTimers;
    /**
     * Divisor for the low-health threshold state[6] / boardX in drawObjects, so it must be nonzero
     * before that branch runs.
     */
    private int boardX;
    /**
     * Row 0 controls the overlay for groups below 5 and row 1 the overlay for group 6. Column 0
     * equal to 0 turns the overlay on, and column 1 picks the animations2 entry. Row 0 column 0
     * also affects the blinking test in drawScene.
     */
    int[][] activeFlags;
    /**
     * Column 0 equal to 0 enables the player overlay (bossAnimating must also be true), and column
     * 1 selects the animations2 entry.
     */
    int[] bossAnimState;
    boolean bossAnimating;
    private int[][] frameData2;
    private int[][][] animations2;
    /**
     * Column 0 equal to 0 enables the overlay drawn by drawSelected, column 1 selects the
     * animations2 entry, and columns 4 and 5 give its world x and y.
     */
    int[] heroAnimRef;
    /**
     * Transform passed to drawSprite. For mirrored parts, some values make the right-edge anchor
     * subtract clipHeight instead of clipWidth.
     */
    private int facing;
    /**
     * Selects the slot after whose status image drawSelected runs in stage 0; it also indexes
     * backImages for that actor's frames.
     */
    int activeIndex;
    private int clipX;
    private int clipY;
    private int clipWidth;
    private int clipHeight;
    private int dragY;
    private int dragStart;

    // Draws the actor of group 29 and the overlay animation described by heroAnimRef
    private void drawSelected() {
        // Draws nothing when group 29 is absent, when its first instance has state[1] equal to 14,
        // or when canCounter is false.
        if (this.actors[29] != null && this.actors[29][0].state[1] != 14 && this.actors[29][0].canCounter) {
            // Walks the parts of the animation chosen by state[20]. Each part row holds a frame
            // index, an x offset, a y offset and a facing code.
            for (int i = 0; i < this.animations.animParts[29][this.actors[29][0].state[20]].length; i++) {
                // When state[2] is 0, the part is anchored at the actor's right edge: x =
                // state[11] + state[3] - width - offset. For example, 100 + 40 - 30 - 5 = 105 with
                // a clip width of 30.
                if (this.actors[29][0].state[2] == 0) {
                    setFacing(0, animations.animParts[29][this.actors[29][0].state[20]][i][3]);
                    setState(29, this.animations.frames[29][this.animations.animParts[29][this.actors[29][0].state[20]][i][0]]);
                    setFrame(29);
                    // A frame whose first entry is nonzero is drawn from backImages[activeIndex];
                    // a zero entry draws from enemyImages[dragStart].
                    if (this.animations.frames[29][this.animations.animParts[29][this.actors[29][0].state[20]][i][0]][0] != 0) {
                        // Facings 4, 5, 6 and 7 use clipHeight in place of clipWidth for the
                        // right-edge anchor.
                        if (this.facing != 4 && this.facing != 7 && this.facing != 5 && this.facing != 6) {
                            this.game.drawSprite(this.backImages[this.activeIndex], this.clipX, this.clipY, this.clipWidth, this.clipHeight, ((this.actors[29][0].state[11] + this.actors[29][0].state[3]) - this.clipWidth) - this.animations.animParts[29][this.actors[29][0].state[20]][i][1], this.actors[29][0].state[12] + this.animations.animParts[29][this.actors[29][0].state[20]][i][2], 0, this.facing, -this.camera.cameraX, -this.camera.cameraY);
                        } else {
                            this.game.drawSprite(this.backImages[this.activeIndex], this.clipX, this.clipY, this.clipWidth, this.clipHeight, ((this.actors[29][0].state[11] + this.actors[29][0].state[3]) - this.clipHeight) - this.animations.animParts[29][this.actors[29][0].state[20]][i][1], this.actors[29][0].state[12] + this.animations.animParts[29][this.actors[29][0].state[20]][i][2], 0, this.facing, -this.camera.cameraX, -this.camera.cameraY);
                        }
                    } else if (this.facing != 4 && this.facing != 7 && this.facing != 5 && this.facing != 6) {
                        this.game.drawSprite(this.enemyImages[this.dragStart], this.clipX, this.clipY, this.clipWidth, this.clipHeight, ((this.actors[29][0].state[11] + this.actors[29][0].state[3]) - this.clipWidth) - this.animations.animParts[29][this.actors[29][0].state[20]][i][1], this.actors[29][0].state[12] + this.animations.animParts[29][this.actors[29][0].state[20]][i][2], 0, this.facing, -this.camera.cameraX, -this.camera.cameraY);
                    } else {
                        this.game.drawSprite(this.enemyImages[this.dragStart], this.clipX, this.clipY, this.clipWidth, this.clipHeight, ((this.actors[29][0].state[11] + this.actors[29][0].state[3]) - this.clipHeight) - this.animations.animParts[29][this.actors[29][0].state[20]][i][1], this.actors[29][0].state[12] + this.animations.animParts[29][this.actors[29][0].state[20]][i][2], 0, this.facing, -this.camera.cameraX, -this.camera.cameraY);
                    }
                } else {
                    // In the other orientation, the part offset is simply added to the actor's
                    // left x, and no width is subtracted.
                    setFacing(1, animations.animParts[29][this.actors[29][0].state[20]][i][3]);
                    setState(29, this.animations.frames[29][this.animations.animParts[29][this.actors[29][0].state[20]][i][0]]);
                    setFrame(29);
                    if (this.animations.frames[29][this.animations.animParts[29][this.actors[29][0].state[20]][i][0]][0] != 0) {
                        this.game.drawSprite(this.backImages[this.activeIndex], this.clipX, this.clipY, this.clipWidth, this.clipHeight, this.actors[29][0].state[11] + this.animations.animParts[29][this.actors[29][0].state[20]][i][1], this.actors[29][0].state[12] + this.animations.animParts[29][this.actors[29][0].state[20]][i][2], 0, this.facing, -this.camera.cameraX, -this.camera.cameraY);
                    } else {
                        this.game.drawSprite(this.enemyImages[this.dragStart], this.clipX, this.clipY, this.clipWidth, this.clipHeight, this.actors[29][0].state[11] + this.animations.animParts[29][this.actors[29][0].state[20]][i][1], this.actors[29][0].state[12] + this.animations.animParts[29][this.actors[29][0].state[20]][i][2], 0, this.facing, -this.camera.cameraX, -this.camera.cameraY);
                    }
                }
            }
        }
        // The bounds check on column 1 keeps an out-of-range animation id from indexing
        // animations2. State id 100 tells setState to read from frameData2 rows rather than a
        // group's frames.
        if (this.heroAnimRef[0] == 0 && this.heroAnimRef[1] < this.animations2.length) {
            for (int i = 0; i < this.animations2[this.heroAnimRef[1]].length; i++) {
                setFacing(1, this.animations2[this.heroAnimRef[1]][i][3]);
                setState(100, this.frameData2[this.animations2[this.heroAnimRef[1]][i][0]]);
                // Uses game.camera rather than this.camera for the offset, and always draws from
                // effectImages[0].
                this.game.drawSprite(this.effectImages[0], this.clipX, this.clipY, this.clipWidth, this.clipHeight, this.heroAnimRef[4] + this.animations2[this.heroAnimRef[1]][i][1], this.heroAnimRef[5] + this.animations2[this.heroAnimRef[1]][i][2], 0, this.facing, -this.game.camera.cameraX, -this.game.camera.cameraY);
            }
        }
    }

    /**
     * Draws health bars and markers over living actors whose type (state[0]) is 5 to 24, 51 or 54.
     * It also draws the rising image for groups 2 and 6.
     */
    public final void drawObjects(int[] iArr) {
        for (int i = 0; i < iArr.length; i++) {
            if (this.actors[iArr[i]] != null) {
                for (int i2 = 0; i2 < this.actors[iArr[i]].length; i2++) {
                    if (this.actors[iArr[i]][i2].canCounter) {
                        // state[5] is the current health and must be above 0; state[6] is the
                        // maximum it is compared against.
                        if (((this.actors[iArr[i]][i2].state[0] > 4 && this.actors[iArr[i]][i2].state[0] < 25) || this.actors[iArr[i]][i2].state[0] == 51 || this.actors[iArr[i]][i2].state[0] == 54) && this.actors[iArr[i]][i2].state[5] > 0) {
                            // Types below 10 go through the special cases below. Types 10 and
                            // above get only the plain bar in the else branch.
                            if (this.actors[iArr[i]][i2].state[0] < 10) {
                                // These four type and state pairs show the fixed bar at the bottom
                                // of the screen instead of a bar over the actor.
                                if ((this.actors[iArr[i]][i2].state[0] == 5 && this.actors[iArr[i]][i2].state[1] == 19) || ((this.actors[iArr[i]][i2].state[0] == 6 && this.actors[iArr[i]][i2].state[1] == 18) || ((this.actors[iArr[i]][i2].state[0] == 7 && this.actors[iArr[i]][i2].state[1] == 22) || (this.actors[iArr[i]][i2].state[0] == 8 && this.actors[iArr[i]][i2].state[1] == 2)))) {
                                    if (this.barMax - this.actors[iArr[i]][i2].state[19] > 0) {
                                        // Order matters: the empty strip and icon are drawn first,
                                        // then the clip is narrowed to the strip for the fill and
                                        // end image, and then the full 240 by 320 clip is restored
                                        // for later drawing.
                                        this.game.gameState.fillRect(39, 306, 150, 2, 0);
                                        this.game.drawImageAt(this.bossImages[2], 102, 291, 0, 0, 0);
                                        this.game.graphics.setClip(39, 306, 150, 2);
                                        // The fill starts at x 23, but the clip begins at 39, so
                                        // its first 16 pixels are hidden. At full width (state[19]
                                        // = 0), it spans 23 to 173.
                                        this.game.gameState.fillRect(23, 306, ((this.barMax - this.actors[iArr[i]][i2].state[19]) * 150) / this.barMax, 3, 40690);
                                        this.game.drawImageAt(this.bossImages[3], (((this.barMax - this.actors[iArr[i]][i2].state[19]) * 150) / this.barMax) + 23, 306, 0, 0, 0);
                                        this.game.graphics.setClip(0, 0, 240, 320);
                                    }
                                } else if (this.actors[iArr[i]][i2].state[5] < (this.actors[iArr[i]][i2].state[6] / this.boardX)) {
                                    // Group 9 in state 18 gets neither marker nor bar; the same
                                    // test is repeated below for the bar.
                                    if (iArr[i] != 9 || this.actors[iArr[i]][i2].state[1] != 18) {
                                        this.game.drawImageAt(this.bossImages[this.hudImageIndex], ((this.actors[iArr[i]][i2].state[11] - 17) - this.camera.cameraX), this.actors[iArr[i]][i2].state[12] - 6, 0, 0, 0);
                                    }
                                } else if (this.actors[iArr[i]][i2].state[14] > 0 && (this.actors[iArr[i]][i2].state[0] == 5 || this.actors[iArr[i]][i2].state[0] == 7)) {
                                    this.game.drawImageAt(this.bossImages[this.hudImageIndex], ((this.actors[iArr[i]][i2].state[11] - 17) - this.camera.cameraX), this.actors[iArr[i]][i2].state[12] - 6, 0, 0, 0);
                                }
                                if (iArr[i] != 9 || this.actors[iArr[i]][i2].state[1] != 18) {
                                    // First the full-width bar of state[3] pixels is drawn, then
                                    // the filled part scaled as state[3] * health / max. For
                                    // example, 40 * 30 / 120 = 10 pixels. state[6] must be
                                    // nonzero.
                                    this.game.gameState.fillRect(this.actors[iArr[i]][i2].state[11] - this.camera.cameraX, this.actors[iArr[i]][i2].state[12] + 3, this.actors[iArr[i]][i2].state[3], 3, 15704742);
                                    this.game.gameState.fillRect(this.actors[iArr[i]][i2].state[11] - this.camera.cameraX, this.actors[iArr[i]][i2].state[12] + 3, (this.actors[iArr[i]][i2].state[3] * this.actors[iArr[i]][i2].state[5]) / this.actors[iArr[i]][i2].state[6], 3, 12189708);
                                }
                            } else {
                                this.game.gameState.fillRect(this.actors[iArr[i]][i2].state[11] - this.camera.cameraX, this.actors[iArr[i]][i2].state[12] + 3, this.actors[iArr[i]][i2].state[3], 3, 15704742);
                                this.game.gameState.fillRect(this.actors[iArr[i]][i2].state[11] - this.camera.cameraX, this.actors[iArr[i]][i2].state[12] + 3, (this.actors[iArr[i]][i2].state[3] * this.actors[iArr[i]][i2].state[5]) / this.actors[iArr[i]][i2].state[6], 3, 12189708);
                            }
                        }
                        // Runs even for dead actors. The image rises 2 pixels per step of
                        // state[19] (y = state[12] - 35 - 2 * state[19]) and stops showing once
                        // state[19] reaches 4.
                        if ((iArr[i] == 2 && this.actors[iArr[i]][i2].state[1] == 17 && this.actors[iArr[i]][i2].state[19] < 4) || (iArr[i] == 6 && this.actors[iArr[i]][i2].state[1] == 20 && this.actors[iArr[i]][i2].state[19] < 4)) {
                            this.game.drawImageAt(this.bossImages[4], ((this.actors[iArr[i]][i2].state[11] - 25) - this.camera.cameraX), (this.actors[iArr[i]][i2].state[12] - 35) - (this.actors[iArr[i]][i2].state[19] << 1), 0, 0, 0);
                        }
                    }
                }
            }
        }
    }

    /**
     * Groups are drawn in the order of the array, so later groups cover earlier ones.
     */
    public final void drawScene(int[] iArr) {
        // The slot pass runs only in stage 0, and not while screenState is 10.
        if (this.game.stage == 0 && this.game.screenState != 10) {
            for (int i = 0; i < this.slotPositions.length; i++) {
                // A slot is drawn if any part of its 91-pixel span lies inside the view. With
                // cameraX at 200 and a viewWidth of 240, slot 0 (44 + 91 = 135) is culled and slot
                // 1 at 203 is drawn.
                if (this.slotPositions[i][0] + 91 > this.camera.cameraX && this.slotPositions[i][0] < this.camera.cameraX + this.camera.viewWidth) {
                    if (this.levelFlags[i] == 3) {
                        this.game.drawImageAt(this.baseImages[i], this.slotPositions[i][0] + this.slotOffsets[i][0], this.slotPositions[i][1] + this.slotOffsets[i][1], 0, -this.camera.cameraX, -this.camera.cameraY);
                    } else if (this.levelFlags[i] == 1) {
                        this.game.drawImageAt(this.game.effects.images[i], this.slotPositions[i][0] + 17, this.slotPositions[i][1] - 8, 0, -this.camera.cameraX, -this.camera.cameraY);
                    } else if (this.levelFlags[i] == 0) {
                        this.game.drawImageAt(this.effectImages2[1], this.slotPositions[i][0] + 30, this.slotPositions[i][1] - 33, 0, -this.camera.cameraX, -this.camera.cameraY);
                    }
                    // The selected actor is drawn after the status image but before the frame, so
                    // the frame covers it.
                    if (this.activeIndex == i) {
                        drawSelected();
                    }
                    // Slot 0 chooses effectImages2[0] while its flag is below 3. The other slots
                    // choose it while the first column of their progress row (at progressIndex[i]
                    // + 4) is below the second; otherwise effectImages2[2] is used.
                    if ((i == 0 && this.levelFlags[0] < 3) || (i > 0 && this.game.gameState.progress[this.game.gameState.progressIndex[i] + 4][0] < this.game.gameState.progress[this.game.gameState.progressIndex[i] + 4][1])) {
                        this.game.drawImageAt(this.effectImages2[0], this.slotPositions[i][0], this.slotPositions[i][1], 0, -this.camera.cameraX, -this.camera.cameraY);
                    } else {
                        this.game.drawImageAt(this.effectImages2[2], this.slotPositions[i][0], this.slotPositions[i][1], 0, -this.camera.cameraX, -this.camera.cameraY);
                    }
                }
            }
        }
        for (int i = 0; i < iArr.length; i++) {
            if (this.actors[iArr[i]] != null) {
                for (int i2 = 0; i2 < this.actors[iArr[i]].length; i2++) {
                    if (this.actors[iArr[i]][i2].canCounter) {
                        // A living group 17 actor gets a 1-pixel vertical line at baseX + 11,
                        // starting at groundY - 32 and running state[12] - groundY pixels.
                        if (iArr[i] == 17 && this.actors[iArr[i]][i2].state[5] > 0) {
                            this.game.gameState.fillRect((this.actors[iArr[i]][i2].baseX + 11) - this.camera.cameraX, this.actors[iArr[i]][i2].groundY - 32, 1, this.actors[iArr[i]][i2].state[12] - this.actors[iArr[i]][i2].groundY, 16777215);
                        }
                        for (int i3 = 0; i3 < this.animations.animParts[iArr[i]][this.actors[iArr[i]][i2].state[20]].length; i3++) {
                            // Group 9 in state 18 is never drawn, and groups 5 and up are never
                            // drawn in state 14. When state[21] % 3 is 2 (for example 5), some
                            // parts are hidden: those of groups 51 and 54 in state 13, and those
                            // of groups below 5 while activeFlags[0][0] is nonzero. This makes
                            // those parts blink.
                            if ((((iArr[i] > 4 && ((iArr[i] != 51 && iArr[i] != 54) || this.actors[iArr[i]][i2].state[1] != 13)) || (iArr[i] < 5 && this.activeFlags[0][0] == 0) || this.actors[iArr[i]][i2].state[21] % 3 != 2) && (iArr[i] < 5 || this.actors[iArr[i]][i2].state[1] != 14)) && (iArr[i] != 9 || this.actors[iArr[i]][i2].state[1] != 18)) {
                                if (this.actors[iArr[i]][i2].state[2] == 0) {
                                    setFacing(0, this.animations.animParts[iArr[i]][this.actors[iArr[i]][i2].state[20]][i3][3]);
                                    setState(iArr[i], this.animations.frames[iArr[i]][this.animations.animParts[iArr[i]][this.actors[iArr[i]][i2].state[20]][i3][0]]);
                                    setFrame(iArr[i]);
                                    if (this.animations.frames[iArr[i]][this.animations.animParts[iArr[i]][this.actors[iArr[i]][i2].state[20]][i3][0]][0] != 0) {
                                        // Group 3 frames with a nonzero first entry are drawn only
                                        // when playerIndex is 3. Zero-entry frames fall through to
                                        // enemyImages regardless.
                                        if (iArr[i] != 3 || this.playerIndex == 3) {
                                            // In this pass, only facings 4 and 7 use clipHeight
                                            // for the right-edge anchor.
                                            if (this.facing == 4 || this.facing == 7) {
                                                this.game.drawSprite(this.effectImages3[this.dragY], this.clipX, this.clipY, this.clipWidth, this.clipHeight, ((this.actors[iArr[i]][i2].state[11] + this.actors[iArr[i]][i2].state[3]) - this.clipHeight) - this.animations.animParts[iArr[i]][this.actors[iArr[i]][i2].state[20]][i3][1], this.actors[iArr[i]][i2].state[12] + this.animations.animParts[iArr[i]][this.actors[iArr[i]][i2].state[20]][i3][2], 0, this.facing, -this.camera.cameraX, -this.camera.cameraY);
                                            } else {
                                                this.game.drawSprite(this.effectImages3[this.dragY], this.clipX, this.clipY, this.clipWidth, this.clipHeight, ((this.actors[iArr[i]][i2].state[11] + this.actors[iArr[i]][i2].state[3]) - this.clipWidth) - this.animations.animParts[iArr[i]][this.actors[iArr[i]][i2].state[20]][i3][1], this.actors[iArr[i]][i2].state[12] + this.animations.animParts[iArr[i]][this.actors[iArr[i]][i2].state[20]][i3][2], 0, this.facing, -this.camera.cameraX, -this.camera.cameraY);
                                            }
                                        }
                                    } else if (this.facing == 4 || this.facing == 7) {
                                        this.game.drawSprite(this.enemyImages[this.dragStart], this.clipX, this.clipY, this.clipWidth, this.clipHeight, ((this.actors[iArr[i]][i2].state[11] + this.actors[iArr[i]][i2].state[3]) - this.clipHeight) - this.animations.animParts[iArr[i]][this.actors[iArr[i]][i2].state[20]][i3][1], this.actors[iArr[i]][i2].state[12] + this.animations.animParts[iArr[i]][this.actors[iArr[i]][i2].state[20]][i3][2], 0, this.facing, -this.camera.cameraX, -this.camera.cameraY);
                                    } else {
                                        this.game.drawSprite(this.enemyImages[this.dragStart], this.clipX, this.clipY, this.clipWidth, this.clipHeight, ((this.actors[iArr[i]][i2].state[11] + this.actors[iArr[i]][i2].state[3]) - this.clipWidth) - this.animations.animParts[iArr[i]][this.actors[iArr[i]][i2].state[20]][i3][1], this.actors[iArr[i]][i2].state[12] + this.animations.animParts[iArr[i]][this.actors[iArr[i]][i2].state[20]][i3][2], 0, this.facing, -this.camera.cameraX, -this.camera.cameraY);
                                    }
                                } else {
                                    setFacing(1, this.animations.animParts[iArr[i]][this.actors[iArr[i]][i2].state[20]][i3][3]);
                                    setState(iArr[i], this.animations.frames[iArr[i]][this.animations.animParts[iArr[i]][this.actors[iArr[i]][i2].state[20]][i3][0]]);
                                    setFrame(iArr[i]);
                                    if (this.animations.frames[iArr[i]][this.animations.animParts[iArr[i]][this.actors[iArr[i]][i2].state[20]][i3][0]][0] != 0) {
                                        if (iArr[i] != 3 || this.playerIndex == 3) {
                                            this.game.drawSprite(this.effectImages3[this.dragY], this.clipX, this.clipY, this.clipWidth, this.clipHeight, this.actors[iArr[i]][i2].state[11] + this.animations.animParts[iArr[i]][this.actors[iArr[i]][i2].state[20]][i3][1], this.actors[iArr[i]][i2].state[12] + this.animations.animParts[iArr[i]][this.actors[iArr[i]][i2].state[20]][i3][2], 0, this.facing, -this.camera.cameraX, -this.camera.cameraY);
                                        }
                                    } else {
                                        this.game.drawSprite(this.enemyImages[this.dragStart], this.clipX, this.clipY, this.clipWidth, this.clipHeight, this.actors[iArr[i]][i2].state[11] + this.animations.animParts[iArr[i]][this.actors[iArr[i]][i2].state[20]][i3][1], this.actors[iArr[i]][i2].state[12] + this.animations.animParts[iArr[i]][this.actors[iArr[i]][i2].state[20]][i3][2], 0, this.facing, -this.camera.cameraX, -this.camera.cameraY);
                                    }
                                }
                            }
                        }
                        // The player overlay follows the first instance of the player group. It
                        // needs playerIndex above 0, bossAnimating set, column 0 equal to 0 and an
                        // animations2 id in range.
                        if (iArr[i] == this.playerIndex && this.playerIndex > 0 && this.bossAnimating && this.bossAnimState[0] == 0 && this.bossAnimState[1] < this.animations2.length) {
                            for (int i4 = 0; i4 < this.animations2[this.bossAnimState[1]].length; i4++) {
                                setFacing(1, this.animations2[this.bossAnimState[1]][i4][3]);
                                setState(100, this.frameData2[this.animations2[this.bossAnimState[1]][i4][0]]);
                                // For player 3 with state[2] equal to 0, the camera x argument is
                                // raised by 20 compared with every other case.
                                if (this.playerIndex != 3 || this.actors[this.playerIndex][0].state[2] != 0) {
                                    this.game.drawSprite(this.effectImages[0], this.clipX, this.clipY, this.clipWidth, this.clipHeight, this.actors[this.playerIndex][0].state[11] + this.animations2[this.bossAnimState[1]][i4][1], this.actors[this.playerIndex][0].state[12] + this.animations2[this.bossAnimState[1]][i4][2], 0, this.facing, -this.game.camera.cameraX, -this.game.camera.cameraY);
                                } else {
                                    this.game.drawSprite(this.effectImages[0], this.clipX, this.clipY, this.clipWidth, this.clipHeight, this.actors[this.playerIndex][0].state[11] + this.animations2[this.bossAnimState[1]][i4][1], this.actors[this.playerIndex][0].state[12] + this.animations2[this.bossAnimState[1]][i4][2], 0, this.facing, -this.game.camera.cameraX + 20, -this.game.camera.cameraY);
                                }
                            }
                        }
                        // Groups below 5 share the row 0 overlay, and group 6 uses row 1. A group
                        // below 5 never reaches the group 6 branch.
                        if (iArr[i] < 5 && this.actors[iArr[i]] != null && this.activeFlags[0][0] == 0) {
                            // Each group below 5 in the array draws the row 0 overlay at its own
                            // first instance, so the overlay can appear more than once in a frame.
                            if (this.activeFlags[0][1] < this.animations2.length) {
                                for (int i5 = 0; i5 < this.animations2[this.activeFlags[0][1]].length; i5++) {
                                    setFacing(1, this.animations2[this.activeFlags[0][1]][i5][3]);
                                    setState(100, this.frameData2[this.animations2[this.activeFlags[0][1]][i5][0]]);
                                    if (iArr[i] != 3 || this.actors[iArr[i]][0].state[2] != 0) {
                                        this.game.drawSprite(this.effectImages[0], this.clipX, this.clipY, this.clipWidth, this.clipHeight, this.actors[iArr[i]][0].state[11] + this.animations2[this.activeFlags[0][1]][i5][1], this.actors[iArr[i]][0].state[12] + this.animations2[this.activeFlags[0][1]][i5][2], 0, this.facing, -this.game.camera.cameraX, -this.game.camera.cameraY);
                                    } else {
                                        this.game.drawSprite(this.effectImages[0], this.clipX, this.clipY, this.clipWidth, this.clipHeight, this.actors[iArr[i]][0].state[11] + this.animations2[this.activeFlags[0][1]][i5][1], this.actors[iArr[i]][0].state[12] + this.animations2[this.activeFlags[0][1]][i5][2], 0, this.facing, -this.game.camera.cameraX + 20, -this.game.camera.cameraY);
                                    }
                                }
                            }
                        } else if (iArr[i] == 6 && this.actors[6] != null && this.activeFlags[1][0] == 0 && this.activeFlags[1][1] < this.animations2.length) {
                            for (int i6 = 0; i6 < this.animations2[this.activeFlags[1][1]].length; i6++) {
                                setFacing(1, this.animations2[this.activeFlags[1][1]][i6][3]);
                                setState(100, this.frameData2[this.animations2[this.activeFlags[1][1]][i6][0]]);
                                this.game.drawSprite(this.effectImages[0], this.clipX, this.clipY, this.clipWidth, this.clipHeight, this.actors[6][0].state[11] + this.animations2[this.activeFlags[1][1]][i6][1], this.actors[6][0].state[12] + this.animations2[this.activeFlags[1][1]][i6][2], 0, this.facing, -this.game.camera.cameraX, -this.game.camera.cameraY);
                            }
                        }
                    }
                }
            }
        }
        // Outside stage 0, the slot pass is skipped, so drawSelected runs here, after every listed
        // group, and draws on top of them.
        if (this.game.stage != 0) {
            drawSelected();
        }
    }

    // Loads one of the images packed in /qt/long.bin by its byte offset
    private Image loadImage(int i) {
        // Keys 1, 3 and 4 map to fixed byte offsets. Any other key, including 0 and 2, leaves the
        // offset at 0.
        int i2 = 0;
        switch (i) {
            case 1:
                i2 = 3013;
                break;
            case 3:
                i2 = 5731;
                break;
            case 4:
                i2 = 8412;
                break;
        }
        return this.game.loadImageAt("/qt/long.bin", i2);
    }
}
