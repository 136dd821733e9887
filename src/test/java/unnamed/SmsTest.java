/*
 * Drives the purchase screen (SmsController) through the running game from a JUnit thread. Each
 * test opens it by event 1901 or by a script, presses keys through Game, and asserts its state,
 * its static fields and which screen is on top. Work for the game's frame goes into Runnables
 * passed to Game.onFrame, and fixed sleeps or Game.waitFor give the screen time to react before an
 * assertion. All tests share the one controller taken in start and its statics, so a test that
 * turns on the paid answer turns it off again, and tests that open the screen close it before they
 * finish.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import basic.BeginMidlet;
import org.junit.BeforeClass;
import org.junit.Test;

public class SmsTest {
    /**
     * Taken once after Game.start and compared by identity with the top screen, so every test
     * expects this same instance.
     */
    static SmsController sms;
    /**
     * Latest command a script handed to the listener in run; reset to null at each run so waitSeen
     * cannot match a command from an earlier test.
     */
    static String seen;

    @BeforeClass
    public static void start() throws Exception {
        Game.start();
        sms = BeginMidlet.smsManager;
    }

    /** Opens the purchase screen as event 1901 with these arguments (0, 0: the map's soft key). */
    static void open(final int arg0, final int arg1) throws Exception {
        // The event is raised inside a frame; the 600 ms sleep lets the screen come up before the
        // identity check.
        Game.onFrame(new Runnable() {
            public void run() {
                BeginMidlet.getInstance().onEvent(1901, arg0, arg1, null);
            }
        });
        Thread.sleep(600);
        assertTrue(GameCanvas.topScreen() == sms);
    }

    /** Runs a script; a command without a prefix is recorded in seen. */
    static void run(final String text) throws Exception {
        seen = null;
        Game.onFrame(new Runnable() {
            public void run() {
                // Semicolons become newlines, so "a;b" is a block labelled x holding lines a and
                // b; the listener overwrites seen with each command it gets.
                new SceneHandle("x:\n" + text.replace(';', '\n'), new ScriptListener() {
                    public void onCommand(SceneHandle h, String command) {
                        seen = command;
                    }
                }).call("x");
            }
        });
    }

    /**
     * Blocks until seen equals this command; the command text doubles as the description given to
     * waitFor.
     */
    static void waitSeen(final String command) throws Exception {
        Game.waitFor(command, new Game.Condition() {
            public boolean holds() {
                return command.equals(seen);
            }
        });
    }

    /**
     * Passes whichever screen took the controller's place.
     */
    static void closed() {
        assertTrue(GameCanvas.topScreen() != sms);
    }

    @Test
    public void theMenuOpensAPageByKeysAndGoesBack() throws Exception {
        open(0, 0);
        // State 0 is the menu; DOWN then FIRE opens a page that reads as state 3.
        assertEquals(0, sms.state);
        Game.key(Game.DOWN);
        Game.key(Game.FIRE);
        assertEquals(3, sms.state);
        Game.key(Game.DOWN);
        assertEquals(4, SmsController.noteTotal);
        // The first right soft key goes back to the menu, the second leaves the screen.
        Game.key(Game.SOFT_RIGHT);
        assertEquals(0, sms.state);
        Game.key(Game.SOFT_RIGHT);
        closed();
    }

    @Test
    public void aMenuOfSevenRowsTakesKeys() throws Exception {
        open(0, 0);
        // The menu is rebuilt by a script with seven note buttons a to g (the loop stops before
        // 'h'), with sms itself as the listener that handles the commands.
        Game.onFrame(new Runnable() {
            public void run() {
                sms.resetMenu();
                String rows = "x:\ninitButton 7\n";
                for (char c = 'a'; c < 'h'; c++) {
                    rows += "addNoteButton " + c + " 1\n";
                }
                new SceneHandle(rows + "toNoteDraw", sms).call("x");
            }
        });
        // Only checks that the seven-row menu still takes keys: the right soft key must close it.
        Thread.sleep(600);
        Game.key(Game.SOFT_RIGHT);
        closed();
    }

    @Test
    public void buyingStaysUnpaidAndASendFails() throws Exception {
        open(0, 0);
        Game.key(Game.FIRE);
        Game.key(Game.SOFT_LEFT);
        // FIRE opens the first item and the left soft key asks to buy: state 1, with moneyMultiple
        // still 0 since the register answers unpaid.
        assertEquals(1, sms.state);
        assertEquals(0, SmsController.moneyMultiple);
        // Paid holds only inside try; finally restores unpaid and clears moneyMultiple and
        // noteStates[0] even when an assertion fails.
        RegisterSender.paid(true);
        try {
            Game.key(Game.SOFT_LEFT);
            // A paid confirm sets moneyMultiple to 2 and returns to the menu.
            assertEquals(2, SmsController.moneyMultiple);
            assertEquals(0, sms.state);
        } finally {
            RegisterSender.paid(false);
            SmsController.moneyMultiple = SmsController.noteStates[0] = 0;
        }
        // UP then FIRE reach the page in state 5; its send ends back at state 0 with a send state
        // of 3.
        Game.key(Game.UP);
        Game.key(Game.FIRE);
        assertEquals(5, sms.state);
        Game.key(Game.SOFT_LEFT);
        Game.waitFor("the cue to end", new Game.Condition() {
            public boolean holds() {
                return sms.state == 0;
            }
        });
        assertEquals(3, sms.getSendState());
        Game.key(Game.SOFT_RIGHT);
        closed();
    }

    @Test
    public void entriesFromElsewhereGoBackWhereTheyCame() throws Exception {
        // The script reaches the command free only if getBuyPlay left 0 after the screen closed,
        // so waitSeen checks both the closing and that result.
        run("note.initPlay;main.getBuyPlay;if 0 free;end;free:;free");
        Thread.sleep(600);
        Game.key(Game.SOFT_LEFT);
        Game.key(Game.SOFT_RIGHT);
        waitSeen("free");
        closed();
        // Likewise none is reached only when getBuyTKResult is 0.
        run("note.toNoteBuyTK;note.getBuyTKResult;if 0 none;end;none:;none");
        Thread.sleep(600);
        Game.key(Game.SOFT_RIGHT);
        waitSeen("none");
        closed();
        open(1701, 0);
        Game.key(Game.SOFT_RIGHT);
        closed();
        // A fresh battle receives the return from the 1601 entry; its state is expected to be 7
        // once the screen closes.
        BeginMidlet.battleScene = new BattleScene();
        open(1601, 0);
        Game.key(Game.SOFT_RIGHT);
        closed();
        assertEquals(7, BeginMidlet.battleScene.state);
    }

    @Test
    public void flagsSurviveARestart() throws Exception {
        // Each setter gets its own digit so one concatenated string checks all nine fields at
        // once.
        run("note.setMoneyMultiple 2;note.setNoteNum 3;note.setShield;note.setDiscount 4;note.setSendedAllNum 5;"
                + "main.setBuyPlay 6;note.setBuyMoneyTime 7;note.setHaveKey;main.startTempShield;ok");
        waitSeen("ok");
        // Statics are zeroed by hand so that loadFlags has to supply every value.
        SmsController.noteStates = new byte[9];
        SmsController.moneyMultiple = SmsController.noteNum = SmsController.shield = SmsController.discount = 0;
        SmsController.sendedAllNum = SmsController.spareFlag = SmsController.buyMoneyTime = 0;
        SmsController.haveKey = SmsController.spareByte = 0;
        NoteSaver.loadFlags();
        // Read in order: moneyMultiple 2, noteNum 3, shield 1, discount 4, sendedAllNum 5,
        // spareFlag 6 from main.setBuyPlay 6, buyMoneyTime 7, haveKey 1 and spareByte 1.
        assertEquals("231456711", "" + SmsController.moneyMultiple + SmsController.noteNum + SmsController.shield
                + SmsController.discount + SmsController.sendedAllNum + SmsController.spareFlag
                + SmsController.buyMoneyTime + SmsController.haveKey + SmsController.spareByte);
        // A save with a fresh noteStates array and a reload; nothing is asserted on them.
        SmsController.noteStates = new byte[9];
        NoteSaver.save();
        NoteSaver.loadFlags();
    }

    @Test
    public void sendSmsReleasesTheScriptAndTheShieldToggles() throws Exception {
        // Each step branches on the last result, so off is reached only if sendSms and getSmsState
        // both give 3 and the shield reads 1 after starting and 0 after closing.
        run("main.sendSms 1 hi;if 3 failed;end;failed:;main.getSmsState;if 3 state;end;state:;main.startTempShield;"
                + "main.getIsShield;if 1 on;end;on:;main.closeTempShield;main.getIsShield;if 0 off;end;off:;off");
        waitSeen("off");
        assertEquals(0, SmsController.spareByte);
    }

    @Test
    public void countersAddressCellTimesTwoPlusSlotAndPersist() throws Exception {
        // Both setDLString calls pass 1 as second argument; by the test's name the index is cell
        // times two plus slot: 3 = 1*2+1 from the 1701 entry, 2 = 1*2+0 from the menu.
        open(1701, 0);
        run("note.setDLString 4 1 t;note.setSendNum 8;note.setRegister 6");
        Thread.sleep(300);
        assertEquals(8, SmsController.sendCounts[3]);
        assertEquals(6, SmsController.registerValues[3]);
        Game.key(Game.SOFT_RIGHT);
        Game.key(Game.SOFT_RIGHT);
        closed();
        open(0, 0);
        Game.key(Game.FIRE);
        run("note.setDLString 2 1 t;note.setSendNum 9");
        Thread.sleep(300);
        assertEquals(9, SmsController.sendCounts[2]);
        // Zeroing index 3 and then calling loadCounts shows the values were stored, not only held
        // in memory.
        SmsController.sendCounts[3] = SmsController.registerValues[3] = 0;
        SmsController.loadCounts();
        assertEquals(8, SmsController.sendCounts[3]);
        assertEquals(6, SmsController.registerValues[3]);
        Game.key(Game.SOFT_RIGHT);
        Game.key(Game.SOFT_RIGHT);
        Game.key(Game.SOFT_RIGHT);
        closed();
    }
}
