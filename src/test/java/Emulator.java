import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator's headless host as the README does (--appclasspath
 * target/classes gameMidlet) and reaches its objects by reflection, since the MIDlet class loader
 * is not the test's. Keys go in through the canvas as a phone's would.
 */
final class Emulator {

    final MIDlet midlet;
    final Object view;

    private Emulator(MIDlet midlet) throws Exception {
        this.midlet = midlet;
        this.view = get(midlet, "canvas");
    }

    static Emulator start() throws Exception {
        return start(new String[0]);
    }

    /** Starts the game with further folders on the MIDlet's class path (e.g. test classes). */
    static Emulator start(String... extra) throws Exception {
        System.setProperty("java.awt.headless", "true");
        java.util.List<String> args = new java.util.ArrayList<String>();
        args.add("--appclasspath");
        args.add(System.getProperty("game.classes", "target/classes"));
        for (String path : extra) {
            args.add("--appclasspath");
            args.add(path);
        }
        args.add("gameMidlet");
        Headless.main(args.toArray(new String[0]));
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            MIDlet midlet = MIDletBridge.getCurrentMIDlet();
            if (midlet != null && midlet.getClass().getName().equals("gameMidlet")) {
                return new Emulator(midlet);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the MIDlet did not start");
    }

    /** The value at a dotted field path from the object, e.g. "gameState.action". */
    static Object get(Object target, String path) throws Exception {
        for (String name : path.split("\\.")) {
            target = field(target.getClass(), name).get(target);
        }
        return target;
    }

    static void set(Object target, String path, Object value) throws Exception {
        int dot = path.lastIndexOf('.');
        if (dot >= 0) {
            target = get(target, path.substring(0, dot));
        }
        field(target.getClass(), path.substring(dot + 1)).set(target, value);
    }

    static Object call(Object target, String name, Object... args) throws Exception {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    return m.invoke(target, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // try the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    Object get(String path) throws Exception {
        return get(this.view, path);
    }

    int getInt(String path) throws Exception {
        return ((Number) get(path)).intValue();
    }

    void set(String path, Object value) throws Exception {
        set(this.view, path, value);
    }

    /** Presses and releases a key on the display; the game sees the press on its next frame. */
    void press(int keyCode) throws Exception {
        hold(keyCode, 0);
        Thread.sleep(200);
    }

    /** Holds a key down for the given time. */
    void hold(int keyCode, long millis) throws Exception {
        DisplayAccess display = MIDletBridge.getMIDletAccess(this.midlet).getDisplayAccess();
        display.keyPressed(keyCode);
        Thread.sleep(millis);
        display.keyReleased(keyCode);
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /** Waits until the condition holds, failing after the given seconds. */
    static void waitFor(String what, int seconds, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(40);
        }
    }

    private int cutsceneKey = 48;

    /**
     * Plays on as a user reading the story would until the condition holds: pages dialogs with
     * the fire key and moves cutscenes on with '0' or the fire key.
     */
    void playUntil(String what, int seconds, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (screen " + getInt("screenState")
                        + ", action " + getInt("gameState.action") + ", stage " + getInt("stage") + ")");
            }
            int action = getInt("gameState.action");
            if (action == 3 || (getInt("screenState") == 3 && (action == 8 || action == 14
                    || action == 23 && getInt("gameState.menuState") == 3))) {
                press(-5);
            } else if (getInt("screenState") == 4) {
                // Some steps wait for the '0' key, the dialog boxes of others for the OK key.
                press(this.cutsceneKey);
                this.cutsceneKey = this.cutsceneKey == 48 ? -5 : 48;
            } else {
                Thread.sleep(80);
            }
        }
    }

    /** The player's fighter state array. */
    int[] player() throws Exception {
        Object actors = get("level.actors");
        Object row = java.lang.reflect.Array.get(actors, getInt("level.currentIndex"));
        return (int[]) get(java.lang.reflect.Array.get(row, 0), "state");
    }

    /**
     * Saves and loads a stage through the game's own loader, as an exit and its transition do,
     * and waits for play.
     */
    void loadStage(int stage) throws Exception {
        call(this.view, "saveGame");
        set("stage", stage);
        set("nextStage", stage);
        set("gameState.action", 13);
        set("screenState", 3);
        playUntil("play in stage " + stage, 60, () -> getInt("screenState") == 2 && getInt("gameState.action") == 0);
    }

    /** Waits for the title, then starts a new game and plays its intro until play in stage 26. */
    void newGameToPlay() throws Exception {
        waitFor("the title", 30, () -> getInt("gameState.action") == 5);
        press(-5);
        playUntil("play", 90, () -> getInt("screenState") == 2 && getInt("gameState.action") == 0);
    }
}
