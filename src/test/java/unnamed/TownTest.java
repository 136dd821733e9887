/*
 * Walks the town scene through the volume page, a save made in a game, and loading slot 0 from the
 * map and from the start menu. Methods run in name order, a_, b_ then c_, because b_ saves the
 * slot that c_ loads, and a_ begins on the carousel that the class setup reached. top waits until
 * a given screen is on top and no load is pending; loadSlot0 holds the shared key steps and checks
 * of a load, whose expected values come from the save in b_.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import basic.BeginMidlet;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TownTest {
    @BeforeClass
    public static void start() throws Exception {
        Game.toCarousel();
    }

    /** Waits for the screen on top (null: the map, which a load makes anew). */
    private static void top(final Object screen) throws Exception {
        Game.waitFor("screen " + screen, new Game.Condition() {
            public boolean holds() {
                // A loadSlot below 0 counts as no load pending, so the wait also covers a load
                // still running.
                return GameCanvas.topScreen() == (screen != null ? screen : BeginMidlet.mapScene) && TownScene.loadSlot < 0;
            }
        });
    }

    private static BalanceHolder hero() {
        // The second entry of the first team slot is the soldier index.
        return MapScene.soldiers[MapScene.team[0][1]];
    }

    /** From the save list: slot 1 (empty) loads nothing, slot 0 asks, yes loads it onto the map. */
    private static void loadSlot0() throws Exception {
        Game.key(Game.DOWN);
        Game.key(Game.FIRE);
        assertEquals(BeginMidlet.townScene, GameCanvas.topScreen());
        Game.key(Game.UP);
        Game.key(Game.FIRE);
        // Screen id 2001 is the question asked before slot 0 loads.
        assertEquals(2001, GameCanvas.topScreen().screenId);
        Game.key(Game.FIRE);
        top(null);
        // These are the values the save script left, not the ones spoiled after it (money 1, hero
        // hurt, tank killed).
        assertEquals(500, BalanceHolder.money);
        assertEquals(120, hero().hp);
        assertTrue(!MapScene.tanks[0].dead);
        assertEquals(2, TownScene.missions.size());
        assertEquals("Bring the water", ((String[]) TownScene.missions.elementAt(0))[2]);
        assertEquals("Bandits", ((String[]) TownScene.missions.elementAt(1))[1]);
        assertTrue(GameCanvas.loadedTime > 0);
    }

    @Test
    public void a_menuOpensTheVolumeWhichIsKeptAndSetOnTheMusic() throws Exception {
        Game.key(Game.RIGHT);
        Game.key(Game.RIGHT);
        Game.key(Game.FIRE);
        top(BeginMidlet.townScene);
        // Two RIGHTs and FIRE open the town scene on page 1; after the two LEFTs the stored volume
        // must read back as 80.
        assertEquals(1, BeginMidlet.townScene.page);
        Game.key(Game.LEFT);
        Game.key(Game.LEFT);
        TownScene.volume = 0;
        TownScene.loadVolume();
        assertEquals(80, TownScene.volume);
        final int[] level = {-1};
        // A dynamic proxy serves as both Player and VolumeControl: getControl returns the proxy
        // itself, setLevel records its level, and every other call returns null.
        Player player = (Player) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {Player.class, VolumeControl.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("setLevel")) {
                            level[0] = ((Integer) args[0]).intValue();
                            return args[0];
                        }
                        return method.getName().equals("getControl") ? proxy : null;
                    }
                });
        TownScene.applyVolume(player);
        assertEquals(80, level[0]);
        Game.key(Game.SOFT_RIGHT);
        top(MenuScreen.instance);
    }

    @Test
    public void b_inAGameSaveThenLoadRestoresTheGame() throws Exception {
        // The mission added before starting must be gone once the new game reaches the map.
        TownScene.addMission(9, "old", "from before");
        Game.key(Game.FIRE);
        Game.key(Game.FIRE);
        top(null);
        assertEquals(0, TownScene.missions.size());
        Game.script("/town/save.s", "save");
        BalanceHolder.money = 1;
        hero().changeHp(-50);
        MapScene.tanks[0].kill();
        // From the map the left soft key opens the town scene; two DOWNs and FIRE open the save
        // list.
        Game.key(Game.SOFT_LEFT);
        top(BeginMidlet.townScene);
        Game.key(Game.DOWN);
        Game.key(Game.DOWN);
        Game.key(Game.FIRE);
        loadSlot0();
        Game.key(Game.SOFT_LEFT);
        top(BeginMidlet.townScene);
        // UP and FIRE open the purchase screen from the town; each right soft key goes back one
        // level, to the town and then to the map, where map keys must work again.
        Game.key(Game.UP);
        Game.key(Game.FIRE);
        top(BeginMidlet.smsManager);
        Game.key(Game.SOFT_RIGHT);
        top(BeginMidlet.townScene);
        Game.key(Game.SOFT_RIGHT);
        top(null);
        assertTrue(GameFlags.mapKeysEnabled);
    }

    @Test
    public void c_fromTheMenuLoadRestoresTheGame() throws Exception {
        // Money is spoiled before returning to the menu, so the load must bring back 500.
        BalanceHolder.money = 1;
        Game.script("/main.s", "toMenu");
        Game.toMenu();
        Game.carousel();
        Game.key(Game.RIGHT);
        Game.key(Game.FIRE);
        top(BeginMidlet.townScene);
        loadSlot0();
    }
}
