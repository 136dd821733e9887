/*
 * Drives real battles through the running MIDlet. Each test starts a fight from the battle script
 * at a label, then presses keys or injects SMS answers and checks enemies, hit points, screen,
 * state and music. The end of a fight is detected by the exact money the script adds. Class setup
 * starts the game once, and before every test the three soldiers and the first tank are revived,
 * so all tests share one game but begin with a full team.
 */
package unnamed;

import static org.junit.Assert.*;

import basic.BeginMidlet;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class BattleTest {
    /**
     * Money at the start of the current fight; ended compares against it.
     */
    static int money;

    @BeforeClass
    public static void start() throws Exception {
        Game.toCarousel();
        // Two FIRE presses from the carousel start a new game with the default name, as
        // Game.newGame does.
        Game.key(Game.FIRE);
        Game.key(Game.FIRE);
        top(MapScene.class);
        assertTrue(GameFlags.mapKeysEnabled);
    }

    @Before
    public void heal() {
        for (int i = 0; i < 3; i++) {
            MapScene.soldiers[i].revive();
        }
        MapScene.tanks[0].revive();
    }

    static void top(final Class screen) throws Exception {
        Game.waitFor(screen.getName(), new Game.Condition() {
            public boolean holds() {
                return GameCanvas.topScreen() != null && GameCanvas.topScreen().getClass() == screen;
            }
        });
    }

    static BattleScene fight(String label) throws Exception {
        // Recorded before the script runs, so ended sees only the script's own reward.
        money = BalanceHolder.money;
        Game.script("/battle/b.s", label);
        top(BattleScene.class);
        return BeginMidlet.battleScene;
    }

    static void ended(final int added, Class screen) throws Exception {
        Game.waitFor("the script", new Game.Condition() {
            public boolean holds() {
                // Exact equality with the expected gain, e.g. 1 after a won fight or 10 after the
                // revive purchase.
                return BalanceHolder.money == money + added;
            }
        });
        top(screen);
    }

    static void answer(final int arg1) throws Exception {
        Game.onFrame(new Runnable() {
            public void run() {
                // Sends event 1601 with 1901 and arg1 to the MIDlet on the frame thread, as an SMS
                // answer; the test below uses 1 and expects the team revived.
                BeginMidlet.getInstance().onEvent(1601, 1901, arg1, null);
            }
        });
    }

    /** The right soft key opens the in-battle purchase; left buys, and unpaid, right goes back. */
    static void buy(boolean paid) throws Exception {
        Game.key(Game.SOFT_RIGHT);
        top(SmsController.class);
        // Gives the purchase screen time to settle before the payment result is set and the key is
        // pressed.
        Thread.sleep(400);
        RegisterSender.paid(paid);
        try {
            Game.key(Game.SOFT_LEFT);
        } finally {
            // Reset in finally so a paid result never leaks into later purchases, even if the key
            // press throws.
            RegisterSender.paid(false);
        }
        if (!paid) {
            // An unpaid purchase leaves the purchase screen on top, so the right soft key is
            // needed to get back to the battle.
            Game.key(Game.SOFT_RIGHT);
        }
        top(BattleScene.class);
    }

    static int standing(BattleScene battle) {
        int n = 0;
        // Counts enemies with hp above zero; zero or below counts as down.
        for (int i = 0; i < battle.enemyHp.length; i++) {
            n += battle.enemyHp[i] > 0 ? 1 : 0;
        }
        return n;
    }

    @Test
    public void enterBattleWonByFireGoesBackToTheMapItsMusicAndTheScript() throws Exception {
        fight("plain");
        assertEquals("/music/fight.mid", GameCanvas.music);
        assertFalse(GameFlags.mapKeysEnabled);
        Game.key(Game.FIRE);
        ended(1, MapScene.class);
        assertEquals("/music/map.mid", GameCanvas.music);
        assertTrue(GameFlags.mapKeysEnabled && BeginMidlet.getInstance().isWin);
    }

    @Test
    public void enterBattleByReadsInOrderListsEnemiesInReverseAndFightsByTheRule() throws Exception {
        MapScene.soldiers[0].kill();
        BattleScene battle = fight("by");
        // The enemy ids come out in the reverse of the order the script reads them.
        assertArrayEquals(new int[] {6, 9, 8, 7}, BattleScene.enemyIds);
        assertTrue(BattleScene.mode == 1 && "5".equals(BattleScene.a_4) && BattleScene.b_5 && !BattleScene.c_5);
        assertNull(battle.script);
        Game.key(Game.FIRE);
        assertEquals(2, standing(battle));
        assertEquals(180, MapScene.tanks[0].hp);
        Game.key(Game.FIRE);
        ended(1, MapScene.class);

        // Revives the team by hand, because @Before runs only once per test and the second fight
        // needs a full team.
        heal();
        fight("byScript");
        assertTrue(BattleScene.c_8 == 2 && BattleScene.d_6 == 3 && battle.script != null);
        Game.key(Game.FIRE);
        ended(1, MapScene.class);
        assertNull(battle.script);
    }

    @Test
    public void enterSpecialBattleByFightsThePairs() throws Exception {
        BattleScene battle = fight("special");
        assertArrayEquals(new int[] {12, 11}, battle.enemy);
        assertArrayEquals(new int[] {50, 40}, battle.enemyHp);
        assertEquals(9, BattleScene.a_16);
        Game.key(Game.FIRE);
        ended(1, MapScene.class);
        assertNull(battle.specialEnemyIds);
    }

    @Test
    public void aLostBattleOffersTheReviveThenFuhuoRevivesTheTeam() throws Exception {
        MapScene.tanks[0].kill();
        MapScene.soldiers[2].kill();
        MapScene.soldiers[0].changeHp(-110);
        BattleScene battle = fight("byScript");
        Game.key(Game.FIRE);
        top(SmsController.class);
        Game.key(Game.SOFT_RIGHT);
        // The revive purchase adds 10 money and ends on a message box, with the battle left in
        // state 7.
        ended(10, MessageBox.class);
        assertEquals(7, battle.state);
        for (int i = 0; i < 3; i++) {
            // Slot 1 stands for the tank, so soldiers 0 and 2 and tank 0 are checked.
            BalanceHolder unit = i == 1 ? MapScene.tanks[0] : MapScene.soldiers[i];
            assertTrue(!unit.dead && unit.hp == unit.maxHp);
        }
        assertNotNull(MapScene.soldiers[0].sprite);
        Game.key(Game.FIRE);
        top(MapScene.class);
        assertTrue(GameFlags.mapKeysEnabled);
    }

    @Test
    public void theOtherSmsAnswersReviveOrGoOnWithOrWithoutThePurchase() throws Exception {
        BattleScene battle = fight("byScript");
        MapScene.tanks[0].kill();
        MapScene.soldiers[2].kill();
        // The whole team is killed after the fight has begun, so the SMS answer is what brings it
        // back.
        MapScene.soldiers[0].kill();
        answer(1);
        assertTrue(battle.state == 1 && !MapScene.soldiers[0].dead && !MapScene.tanks[0].dead && battle.g && battle.h);
        MapScene.tanks[0].kill();
        MapScene.soldiers[2].kill();
        // An unpaid purchase changes nothing, so after FIRE two enemies still stand.
        buy(false);
        Game.key(Game.FIRE);
        assertEquals(2, standing(battle));
        assertEquals(100, MapScene.soldiers[0].hp);
        buy(true);
        Game.key(Game.FIRE);
        ended(1, MapScene.class);
    }
}
