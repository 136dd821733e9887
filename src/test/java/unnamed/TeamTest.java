/*
 * Runs blocks of /team.s on a new game and checks what they leave in the soldiers, tanks, bags,
 * chips and score. Tests set up or spoil a value by hand first, run a block, and use Game.mapName
 * before checking results. Values changed by hand only for a test, such as a tank's crew, are put
 * back afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import basic.BeginMidlet;

import org.junit.BeforeClass;
import org.junit.Test;

public class TeamTest {
    @BeforeClass
    public static void start() throws Exception {
        Game.newGame();
    }

    @Test
    public void killCountAndRevive() throws Exception {
        // With its sprite removed, soldier 2 must have a sprite again afterwards, and all three
        // soldiers must be alive.
        MapScene.soldiers[2].sprite = null;
        Game.script("/team.s", "kill");
        Game.mapName("killed");
        assertEquals(110, MapScene.soldiers[2].getHp());
        for (int i = 0; i < 3; i++) {
            assertTrue(!MapScene.soldiers[i].dead);
            assertNotNull(MapScene.soldiers[i].sprite);
        }
    }

    @Test
    public void tanksHpAndCostsWithAndWithoutCrew() throws Exception {
        // Tank 0 starts 50 HP down; after the block it is at 200 and soldier 0 at 90.
        MapScene.tanks[0].changeHp(-50);
        Game.script("/team.s", "tanks");
        Game.mapName("costs");
        assertEquals(200, MapScene.tanks[0].getHp());
        assertEquals(90, MapScene.soldiers[0].getHp());
        // Crew -1 is set for the nocrew block and put back to 1 afterwards.
        MapScene.tanks[0].crew = -1;
        Game.script("/team.s", "nocrew");
        Game.mapName("no crew");
        MapScene.tanks[0].crew = 1;
    }

    @Test
    public void equipmentComesFromTheFirstMatchingBagItemAndGoesBack() throws Exception {
        Game.script("/team.s", "equip");
        assertEquals("\u65e7\u5e3d", MapScene.soldiers[0].parts[0].name);
        assertEquals("\u94a2\u76d4", BalanceHolder.soldierBag[0].name);
        assertNull(BalanceHolder.soldierBag[2]);
        assertNull(MapScene.tanks[0].parts[2]);
        assertEquals("\u4e3b\u70ae", BalanceHolder.tankBag[0].name);
    }

    @Test
    public void chipsScoreAndTheScoreScreen() throws Exception {
        // The block ends on a message box with two chips; FIRE leads to the score screen
        // (MenuScreen state 7), and the right soft key returns to the map with a score of 10.
        Game.script("/team.s", "chips");
        assertTrue(GameCanvas.topScreen() instanceof MessageBox);
        assertEquals(2, Chip.chips.size());
        Game.key(Game.FIRE);
        Game.waitFor("the score screen", new Game.Condition() {
            public boolean holds() {
                return GameCanvas.topScreen() instanceof MenuScreen && ((MenuScreen) GameCanvas.topScreen()).state == 7;
            }
        });
        Game.key(Game.SOFT_RIGHT);
        Game.mapName("uploaded");
        assertEquals(BeginMidlet.mapScene, GameCanvas.topScreen());
        assertEquals(10, Chip.score);
    }
}
