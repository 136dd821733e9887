package unnamed;

import basic.BeginMidlet;

/**
 * Starts the real MIDlet in this JVM, as the phone does, and drives it by keys and scripts.
 */
public class Game {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    public static void start() throws Exception {
        // The system class loader lets the tests read the same static fields the MIDlet sets.
        // Records are kept in memory, so each JVM starts with no saved data.
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "basic.BeginMidlet"});
        toMenu();
    }

    /** Waits for the main menu to be shown and ready. */
    public static void toMenu() throws Exception {
        waitFor("the main menu", new Condition() {
            public boolean holds() {
                // Waits until the menu is on top and reports ready.
                return MenuScreen.instance != null && GameCanvas.topScreen() == MenuScreen.instance && MenuScreen.instance.ready;
            }
        });
    }

    /** Starts the game and leaves the menu's press-any-key state for the carousel. */
    public static void toCarousel() throws Exception {
        start();
        carousel();
    }

    /** From the menu's press-any-key state to the carousel. */
    public static void carousel() throws Exception {
        key(FIRE);
        waitFor("the carousel", new Condition() {
            public boolean holds() {
                return MenuScreen.instance.state == 0;
            }
        });
    }

    /** Starts the game and a new game with the default name, on to the map. */
    public static void newGame() throws Exception {
        toCarousel();
        key(FIRE);
        key(FIRE);
        waitFor("the map", new Condition() {
            public boolean holds() {
                return GameCanvas.topScreen() == BeginMidlet.mapScene;
            }
        });
    }

    /** Waits for the map name that a script sets to show where it got to. */
    public static void mapName(final String name) throws Exception {
        waitFor(name, new Condition() {
            public boolean holds() {
                return MapScene.mapNames[0].equals(name);
            }
        });
    }

    public static void key(int keyCode) throws Exception {
        GameCanvas.getCanvas().keyPressed(keyCode);
        // keyPressed runs on the test thread, and the pause gives the frame loop time to act on
        // the key before the next step.
        Thread.sleep(250);
    }

    /** Runs a block of a script file from the test resources, with BeginMidlet as its listener. */
    public static SceneHandle script(final String path, final String label) throws Exception {
        // An array, so the anonymous class can set it. It is read only after onFrame has waited
        // for the run.
        final SceneHandle[] handle = new SceneHandle[1];
        onFrame(new Runnable() {
            public void run() {
                handle[0] = BeginMidlet.loadScript(path, BeginMidlet.getInstance());
                handle[0].call(label);
            }
        });
        return handle[0];
    }

    /** Runs code on the frame loop's thread, between two frames. */
    public static void onFrame(final Runnable code) throws Exception {
        final boolean[] ran = new boolean[1];
        // The script stops at wait until setDone(true) below, then runs the code at run on the
        // frame loop's thread.
        SceneHandle handle = new SceneHandle("x:\n wait\n run\n end", new ScriptListener() {
            public void onCommand(SceneHandle h, String command) {
                if (command.equals("wait")) {
                    h.setDone(false);
                } else {
                    code.run();
                    ran[0] = true;
                }
            }
        });
        handle.call("x");
        handle.setDone(true);
        waitFor("the frame", new Condition() {
            public boolean holds() {
                return ran[0];
            }
        });
    }

    public interface Condition {
        boolean holds();
    }

    public static void waitFor(String what, Condition condition) throws Exception {
        // 200 tries 50 ms apart, about ten seconds before the test fails.
        for (int i = 0; i < 200; i++) {
            if (condition.holds()) {
                return;
            }
            Thread.sleep(50);
        }
        // An AssertionError, so JUnit reports a failure that names what never happened.
        throw new AssertionError("never reached: " + what);
    }
}
