/*
 * Checks starting a new game from the menu: with the default name, after returning to the menu,
 * and with a typed name. Tests run in name order and share one running game, so each later test
 * starts on the map where the previous one left it and goes back to the menu through the main
 * script.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import basic.BeginMidlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NewGameTest {
    @BeforeClass
    public static void start() throws Exception {
        Game.toCarousel();
    }

    private static void onMap() throws Exception {
        Game.waitFor("the map", new Game.Condition() {
            public boolean holds() {
                // The map counts as ready only when it is on top and its first name has been set;
                // a top-screen check alone can pass too early.
                return GameCanvas.topScreen() == BeginMidlet.mapScene && MapScene.mapNames[0].length() > 0;
            }
        });
    }

    @Test
    public void a_defaultNameReachesTheMapWithTheRegisteredTeam() throws Exception {
        Game.key(Game.FIRE);
        Game.key(Game.FIRE);
        onMap();
        // team[0][1] indexes soldiers and team[1][1] indexes tanks, and getCrew gives the index of
        // the soldier crewing that tank, whose id must be 101.
        assertEquals("\u58a8\u6210", MapScene.soldiers[MapScene.team[0][1]].name);
        assertEquals(3, MapScene.team.length);
        assertEquals(0, MapScene.team[1][0]);
        assertEquals(101, MapScene.soldiers[MapScene.tanks[MapScene.team[1][1]].getCrew()].id);
        // 500 is the starting money; the next test sets 7 to check that it is reset.
        assertEquals(500, BalanceHolder.money);
        assertEquals(BeginMidlet.mapScene, ScriptManager.getInstance().get("map"));
    }

    @Test
    public void b_toGameMenuThenASecondNewGameStartsClean() throws Exception {
        BalanceHolder.money = 7;
        MapScene.soldiers[0].kill();
        Game.script("/main.s", "toMenu");
        Game.toMenu();
        Game.carousel();
        Game.key(Game.FIRE);
        Game.key(Game.FIRE);
        onMap();
        // A death and the money from the first game do not carry into the second.
        assertTrue(!MapScene.soldiers[0].dead);
        assertEquals(500, BalanceHolder.money);
    }

    @Test
    public void c_ownNameFromTheNameBox() throws Exception {
        Game.script("/main.s", "toMenu");
        Game.toMenu();
        Game.carousel();
        Game.key(Game.FIRE);
        // DOWN moves the choice from the default name to typing one's own.
        Game.key(Game.DOWN);
        Game.key(Game.FIRE);
        Game.waitFor("the name box", new Game.Condition() {
            public boolean holds() {
                return BeginMidlet.nameState == BeginMidlet.stateInput;
            }
        });
        NameInputDialog dialog = BeginMidlet.nameDialog;
        dialog.textBox.setString("\u6d4b\u8bd5\u540d");
        // The confirm command is sent straight to the dialog, as if it were pressed on the text
        // box.
        dialog.commandAction(dialog.confirm, dialog.textBox);
        onMap();
        assertEquals("\u6d4b\u8bd5\u540d", MapScene.soldiers[MapScene.team[0][1]].name);
        // Once the name is confirmed, the dialog reference is cleared.
        assertNull(BeginMidlet.nameDialog);
    }
}
