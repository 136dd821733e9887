/*
 * Checks the start menu's carousel and the scene script engine after Game.toCarousel. The carousel
 * test steps through items with LEFT, RIGHT and FIRE, waits for the state each item opens on
 * MenuScreen.instance, and goes back with the right soft key. The script test runs a small script
 * through SceneHandle whose listener logs read arguments, sets a result and pauses the block.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {
    @BeforeClass
    public static void start() throws Exception {
        Game.toCarousel();
    }

    /**
     * Waits rather than asserting at once, since the state may change only after the key has been
     * handled.
     */
    private static void state(final int state) throws Exception {
        Game.waitFor("menu state " + state, new Game.Condition() {
            public boolean holds() {
                return MenuScreen.instance.state == state;
            }
        });
    }

    @Test
    public void carouselWrapsAroundAndItsItemsOpenTheirStates() throws Exception {
        assertEquals(0, MenuScreen.newGameId);
        assertEquals(3, MenuScreen.helpId);
        // LEFT from the first item wraps round to the last, whose FIRE opens state 5.
        Game.key(Game.LEFT);
        Game.key(Game.FIRE);
        state(5);
        Game.key(Game.SOFT_RIGHT);
        state(0);
        Game.key(Game.RIGHT);
        Game.key(Game.FIRE);
        state(1);
        // Selection and state are set directly to reach item 3 (helpId) without walking the
        // carousel.
        MenuScreen.instance.setSelectedItem(3);
        MenuScreen.instance.state = 0;
        Game.key(Game.FIRE);
        state(3);
        Game.key(Game.DOWN);
        Game.key(Game.SOFT_RIGHT);
        state(0);
        Game.key(Game.RIGHT);
        Game.key(Game.RIGHT);
        Game.key(Game.FIRE);
        state(4);
        Game.key(Game.SOFT_RIGHT);
        state(0);
    }

    @Test
    public void scriptsTakeArgumentsJumpPauseAndGoOn() throws Exception {
        final StringBuffer log = new StringBuffer();
        final SceneHandle[] paused = new SceneHandle[1];
        // Expected run: say logs 7, a quoted string with a space and a comma, and true; answer
        // sets result 2, so "if 1 no" falls through and "if 2 yes" jumps; pause holds the block
        // until setDone(true), then say 2 runs and goto no logs "1nofalse;". The line "say 0 x
        // false" is never reached.
        SceneHandle handle = new SceneHandle("# rules\nmain:\n say 7 \"a b,c\" true\n answer 2\n if 1 no\n if 2 yes\n say 0 x false\nno:\n say 1 no false\nyes:\n pause\n say 2 yes false\n goto no\n end\nother:\n say 3 other false\n",
                new ScriptListener() {
                    public void onCommand(SceneHandle h, String command) {
                        if (command.equals("say")) {
                            log.append(h.readInt()).append(h.readString()).append(h.readBoolean()).append(';');
                        } else if (command.equals("answer")) {
                            h.setResult(h.readInt());
                        } else if (command.equals("pause")) {
                            h.setDone(false);
                            paused[0] = h;
                        }
                    }
                });
        handle.call("main");
        assertEquals("7a b,ctrue;", log.toString());
        paused[0].setDone(true);
        Game.waitFor("the paused block going on", new Game.Condition() {
            public boolean holds() {
                // The first entry "7a b,ctrue;" is 11 characters long, so this waits for anything
                // after it.
                return log.length() > 11;
            }
        });
        // The sleep lets the goto finish logging the no block before the full log is compared.
        Thread.sleep(200);
        assertEquals("7a b,ctrue;2yesfalse;1nofalse;", log.toString());
        // Calling another label on the same handle runs only that block.
        handle.call("other");
        assertTrue(log.toString().endsWith("3otherfalse;"));
    }
}
