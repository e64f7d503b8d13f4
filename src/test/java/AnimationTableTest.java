import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;

/**
 * Loads stage 26's actors through Level's step-wise loader and checks them against the data files.
 * The GameView is allocated without its constructor, which would start the game thread; the steps
 * that read the sheet pack (11 to 14) are left out, since ResourceLoader's resource lookup needs
 * the emulator.
 */
public class AnimationTableTest {

    private GameView game;
    private Level level;
    private GameData data = new GameData();

    @Before
    public void loadStage() throws Exception {
        Class<?> unsafe = Class.forName("sun.misc.Unsafe");
        Field theUnsafe = unsafe.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Method allocate = unsafe.getMethod("allocateInstance", Class.class);
        game = (GameView) allocate.invoke(theUnsafe.get(null), GameView.class);
        game.stage = 26;
        StageMap map = new StageMap(game);
        level = new Level(game, new CameraController(), map);
        game.level = level;
        map.loadMap(26);
        for (int step = 4; step < 20; step++) {
            if (step < 11 || step > 14) {
                game.stateTimer = step;
                level.load(map.events);
            }
        }
    }

    @Test
    public void fightersGetTheBoxesAndBattleTablesOfTheirType() {
        Fighter enemy = level.actors[23][0];
        assertSame(level.spriteData.boxes[23], enemy.hitBoxes);
        assertArrayEquals(data.loadFrames("/sp0/b23.txt"), enemy.hitBoxes);
        int[][][] ai = data.loadFrames("/ai/23.txt");
        assertArrayEquals(ai[1], enemy.battle.rules);
        assertArrayEquals(ai[2], enemy.battle.triggers);
        assertArrayEquals(java.util.Arrays.copyOfRange(ai, 3, ai.length), enemy.battle.events);
        // Type 24 would take these by reference; the leader's AI reads its own type's events.
        assertNotNull(level.mainAi);
        assertArrayEquals(data.loadFrames("/ai/0.txt")[0][0], level.spriteData.stateAnims[0]);
    }

    @Test
    public void animationStepsFollowTheStatesSequence() throws Exception {
        Method step = Level.class.getDeclaredMethod("updateAnimation", int.class, int.class);
        step.setAccessible(true);
        Fighter enemy = level.actors[23][0];
        enemy.active = true;
        enemy.state[1] = 7;
        int[][] sequence = data.loadFrames("/sp0/a23.txt")[level.spriteData.stateAnims[23][7]];
        for (int s = 0; s < sequence.length; s++) {
            for (int tick = 0; tick < sequence[s][0]; tick++) {
                step.invoke(level, 23, 0);
                assertEquals(sequence[s][1], enemy.state[20]);
            }
        }
    }

    @Test
    public void anAttackFrameHitsTheBodyInFront() {
        Fighter hero = level.actors[level.currentIndex][0];
        Fighter enemy = level.actors[23][0];
        hero.state[1] = 7;
        hero.state[2] = 1;
        hero.state[20] = 2;
        hero.setPosition(100, 200, true);
        enemy.state[1] = 0;
        enemy.state[20] = 0;
        enemy.setPosition(130, 200, true);
        assertTrue(enemy.checkHit(hero));
        // Standing frames carry no attack box, and facing away turns the box round.
        hero.state[20] = 0;
        assertFalse(enemy.checkHit(hero));
        hero.state[20] = 2;
        hero.state[2] = 0;
        assertFalse(enemy.checkHit(hero));
    }
}
