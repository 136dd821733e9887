/*
 * Runs labelled blocks of the map script in one new game and checks their effects on money,
 * message and choice boxes, fades, music and the clearing of scripts. Progress inside a script is
 * read from the map name it sets, through Game.mapName.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import basic.BeginMidlet;

import org.junit.BeforeClass;
import org.junit.Test;

public class MapCommandsTest {
    @BeforeClass
    public static void start() throws Exception {
        Game.newGame();
    }

    @Test
    public void moneyIsCappedAfterAddingAndFlooredAfterSpending() throws Exception {
        Game.script("/map.s", "money");
        Game.mapName("money");
        // The block adds past the cap and then spends past zero, and ends at exactly 0.
        assertEquals(0, BalanceHolder.money);
    }

    @Test
    public void messagesPauseTheScriptUntilTimedOutOrClosedByAKey() throws Exception {
        Game.script("/map.s", "advice");
        assertTrue(GameCanvas.topScreen() instanceof MessageBox);
        assertEquals(255, MessageBox.textColor);
        Game.mapName("advised");
        // Still open after 600 ms, so here only the FIRE press closes the message.
        Thread.sleep(600);
        assertTrue(GameCanvas.topScreen() instanceof MessageBox);
        Game.key(Game.FIRE);
        Game.mapName("closed");
        assertEquals(BeginMidlet.mapScene, GameCanvas.topScreen());
    }

    @Test
    public void choiceIsHandedBackToTheScript() throws Exception {
        Game.script("/map.s", "select");
        assertTrue(GameCanvas.topScreen() instanceof OptionBox);
        // Two DOWN presses move from the first choice to the third, which the script reports by
        // setting the name "third".
        Game.key(Game.DOWN);
        Game.key(Game.DOWN);
        Game.key(Game.FIRE);
        Game.mapName("third");
    }

    @Test
    public void fadesEffectsAndMusic() throws Exception {
        Game.script("/map.s", "effect");
        assertTrue(GameCanvas.topScreen() instanceof TransitionScene);
        Game.mapName("effects");
        assertEquals(BeginMidlet.mapScene, GameCanvas.topScreen());
        assertTrue(BeginMidlet.mapScene.f_2);
        assertEquals("/music/map.mid", GameCanvas.music);
        assertEquals("blow", BeginMidlet.mapScene.blowText);
        // Passes if the flash is still on or at least three flash frames have gone by at the time
        // of the check.
        assertTrue(GameCanvas.flashOn || GameCanvas.flashFrame >= 3);
    }

    @Test
    public void clearScriptStopsTheOtherScripts() throws Exception {
        Game.script("/map.s", "wait");
        Game.script("/map.s", "clear");
        Game.key(Game.FIRE);
        // The "wait" block would set "not cleared" after FIRE; that name not showing after 300 ms
        // shows the clear stopped it.
        Thread.sleep(300);
        assertTrue(!MapScene.mapNames[0].equals("not cleared"));
    }
}
