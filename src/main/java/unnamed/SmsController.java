/*
 * Runs a script-driven screen for text-message sends and note entries: the "/smsmenu.s" script,
 * loaded through BeginMidlet.loadScript with this object as listener, calls onCommand with command
 * names, and each command reads its arguments from the SceneHandle, sets a result, or changes
 * state. The state field picks the branch that update (keys) and render (drawing) run: 0 menu
 * list, 1 note text, 2 cue box, 3 row table with text, 5 download text. A send runs on its own
 * thread through run, which keeps the calling scene waiting until the send ends. Per-entry send
 * counts and register values live in two static 30-byte tables saved to the "jb2_note" store, and
 * a 30 by 10 string table is read from "jb2_sendInfo".
 */
package unnamed;

import basic.BeginMidlet;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Serves as the script listener through onCommand and as the send thread body through run;
 * setNavigator must be called before any command that shows the screen or raises a navigator
 * event, because it sets activeInstance and navigator.
 */
public class SmsController extends BaseScreen implements ScriptListener, Runnable {
    public static String defaultTestName = "test";
    public static String targetNumber = "10000000000";

    private String smsAddress;
    private String smsText;
    /**
     * Replaced by a new thread on each startSend; the constructor starts with none.
     */
    Thread worker;
    /**
     * Entry total taken from the selected note row or from setDLString; layoutText subtracts
     * noteNum from it, and slotOf uses it to pick a table slot.
     */
    public static byte noteTotal;

    public boolean isRegisterMode;
    private byte noteRows;
    private String[][] noteTable;

    public static int registerCount;
    public static byte buyTkResult;

    /**
     * 0 before a send, 1 while the connection is open, 2 after a send that took 200 ms or more, 3
     * after a failure or a send under 200 ms; written by the worker thread.
     */
    public int sendState = 0;
    /**
     * Mirrors the static settings for NoteSaver: slot 0 moneyMultiple, 1 noteNum, 2 shield, 3
     * discount, 4 sendedAllNum, 6 buyMoneyTime, 7 haveKey; slots 5 and 8 are not written here.
     */
    public static byte[] noteStates = {0, 0, 0, 0, 0, 0, 0, 0, 0};
    public static byte moneyMultiple = 0;
    public static byte noteNum = 0;
    public static byte shield = 0;
    public static byte discount = 0;
    public static byte sendedAllNum = 0;
    public static byte spareFlag = 0;
    public static byte buyMoneyTime = 0;
    public static byte haveKey = 0;
    public static byte spareByte = 0;

    public ScreenNavigator navigator;
    private String[][] menuItems;
    private int menuCount;
    private SmsController activeInstance;
    /**
     * Chooses the update and render branch; layoutText also copies it into prevState, which the
     * back key in state 5 restores.
     */
    public short state;
    public short prevState;
    public short subState;
    /**
     * Current menu panel height; render grows it by 30 per frame, and handleMenuKeys ignores keys
     * until it is tall enough.
     */
    private short scrollY;
    private short panelWidth;
    /**
     * Row index into menuItems, but onMenuEvent and toNoteBuyTK can also set it to the codes 10 to
     * 14, which getSelect, toReturn, handleCommonKeys and currentNoteIndex treat as codes rather
     * than rows.
     */
    private byte selectedIndex;
    public NoteTextView noteView;
    public SceneHandle menuScene;
    public SceneHandle callerScene;
    public SceneHandle returnScene;
    private String noteText;
    private String dlText;
    private String cueText;
    private boolean cueSending;
    /**
     * Frame limit and counter for the timed cue; updateCue advances the counter and resets both
     * when the scene is released.
     */
    private int cueTimeLimit;
    private int cueTimer;
    /**
     * pageLines is the number of lines that fit on one page (returned by noteView.layout),
     * lineCount is the total, and scrollOffset is the first line shown; scrolling keeps
     * scrollOffset + pageLines within lineCount.
     */
    private int pageLines;
    private int scrollOffset;
    private int lineCount;
    private int textOffset;
    private int textPage;
    private Image background;
    private int noteRowIndex;
    private String regName;
    private String regCode;
    private String regOwner;
    private String regSerial;
    private int regValue;
    boolean isBlur = false;
    private byte standard;
    private byte extraFlag;
    String extraTitle;
    String extraSub;
    String dlDescription;
    String sendText;
    String sendAddress;
    private short registerNum;
    /**
     * Rows are indexed by currentNoteIndex; loadNoteEntry reads columns 0 to 7 of the chosen row.
     */
    public static String[][] noteData = new String[30][10];
    // both tables are indexed by cellId * 2 + slot
    public static byte[] sendCounts = new byte[30];
    /**
     * persistAll writes this table and sendCounts together, so a change to either rewrites both.
     */
    public static byte[] registerValues = new byte[30];

    /**
     * activeInstance is the screen that later commands pass to GameCanvas.showScreen.
     */
    public void setNavigator(ScreenNavigator navigator) {
        this.navigator = navigator;
        activeInstance = this;
    }

    /**
     * The panel width is a fixed label's width plus 20, which leaves the 10-pixel margins that
     * render uses on each side (panelX + 10, panelWidth - 20); each image is passed in with its
     * current reference to ResourceLoader.loadImage.
     */
    public void initResources() {
        menuCount = 0;
        scrollY = 0;
        selectedIndex = 0;
        noteView = new NoteTextView();
        panelWidth = (short) (GameCanvas.font.stringWidth("\u8d2d\u4e70\u81f3\u5b97\u8d35\u5bbe\u5361") + 20);
        background = ResourceLoader.loadImage(background, "/ui/rms.png");
        TownScene.selectorBackground = ResourceLoader.loadImage(TownScene.selectorBackground, "/ui/selorback.png");
        TownScene.sayImage = ResourceLoader.loadImage(TownScene.sayImage, "/ui/say.png");
        // The array is created only once, so later calls reload into the same four slots; render
        // uses slot 0 as the upper scroll marker and slot 1 as the lower one.
        if (TownScene.arrowImages == null) {
            TownScene.arrowImages = new Image[4];
        }
        for (int i = 0; i < TownScene.arrowImages.length; i++) {
            TownScene.arrowImages[i] = ResourceLoader.loadImage(TownScene.arrowImages[i],
                    new StringBuffer().append("/ui/arrow").append(i).append(".png").toString());
        }
    }

    /**
     * Runs the script's "init" entry only if loading returned a scene.
     */
    public void loadSmsMenu() {
        menuScene = BeginMidlet.loadScript("/smsmenu.s", this);
        if (menuScene != null) menuScene.call("init");
    }

    /**
     * Each construction reloads the persisted counts into the shared static tables.
     */
    public SmsController() {
        sendState = 0;
        worker = null;
        loadCounts();
    }

    /**
     * Stores text and address for run and resets sendState to 0 before the thread starts;
     * callerScene must already be set, because run's finally block reports to it, and both sendSMS
     * and sendFreeSMS set it first.
     */
    public void startSend(String text, String address) {
        this.smsText = text;
        this.smsAddress = address;
        sendState = 0;
        worker = new Thread(this);
        worker.start();
    }

    public final int getSendState() {
        return sendState;
    }

    /**
     * Moves sendState from 1 to 2 or 3 and times the open, send and close from one start
     * timestamp.
     */
    public void run() {
        long startTime = System.currentTimeMillis();
        MessageConnection conn = null;
        TextMessage msg = null;

        try {
            sendState = 1;
            conn = (MessageConnection) Connector.open(new StringBuffer().append("sms://").append(smsAddress).toString());
            msg = (TextMessage) conn.newMessage("text");
            msg.setPayloadText(smsText);
            conn.send(msg);
            // The finally block closes the connection again and ignores any exception from that
            // second close.
            conn.close();

            // a send that returns almost immediately is treated as failed
            if (System.currentTimeMillis() - startTime < 200L) {
                // For example, a send that finishes in 150 ms gives 3 and one that takes 250 ms
                // gives 2.
                sendState = 3;
            } else {
                sendState = 2;
            }
        } catch (Exception e) {
            // Any failure to open, cast, build or send the message ends here with state 3.
            sendState = 3;
        } finally {
            msg = null;
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception e) {
                }
            }
            conn = null;
            // This runs on every path, including exceptions, so the connection is closed and the
            // waiting scene is always released with the final state (2 or 3).
            callerScene.setResult(sendState);
            callerScene.setDone(true);
        }
    }

    /**
     * Commands are matched by exact string in sequence; arguments must be read in the order the
     * script pushed them, and an unknown command does nothing.
     */
    public void onCommand(SceneHandle scene, String command) {
        System.out.println(new StringBuffer().append("note callApi:").append(command).toString());

        if (command.equals("initButton")) {
            // Sets the capacity for the addNoteButton calls that follow; each call fills the next
            // row through menuCount, so more calls than this count overrun the array.
            menuItems = new String[scene.readInt()][2];
        } else if (command.equals("addNoteButton")) {
            addMenuItem(scene.readString(), scene.readInt());
        } else if (command.equals("toNoteDraw")) {
            // Shows the menu list (state 0) with screenMode set to 1.
            screenMode = 1;
            state = 0;
            GameCanvas.showScreen(activeInstance);
        } else if (command.equals("getSelect")) {
            // The codes 10 to 14 are returned unchanged; any other index returns the cell id
            // stored in that row's column 0, and no result is set when menuItems is null.
            if (selectedIndex == 10 || selectedIndex == 12 || selectedIndex == 11 || selectedIndex == 13 || selectedIndex == 14) {
                scene.setResult(selectedIndex);
            } else if (menuItems != null) {
                scene.setResult(Integer.parseInt(menuItems[selectedIndex][0]));
            }
        } else if (command.equals("setNoteString")) {
            // Reads six strings in a fixed order; the first must parse as an int or
            // Integer.parseInt throws.
            regValue = Integer.parseInt(scene.readString());
            regSerial = scene.readString();
            regOwner = scene.readString();
            regCode = scene.readString();
            regName = scene.readString();
            noteText = scene.readString();
            textOffset = 0;
            textPage = 0;
            isRegisterMode = false;
            // Lays the note out for state 1 over the screen height minus 30.
            layoutText(noteText, (byte) 1, GameCanvas.screenHeight - 30);
            GameCanvas.showScreen(activeInstance);
        } else if (command.equals("setNoteAString")) {
            // Each row is an int total, a label and a text; the loop fills from the last index
            // down, so with two rows the first triple read goes to index 1 and the second to index
            // 0.
            noteRowIndex = 0;
            registerCount = scene.readInt();
            noteRows = (byte) scene.readInt();
            noteTable = new String[noteRows][3];

            for (int i = noteRows - 1; i >= 0; i--) {
                noteTable[i][0] = String.valueOf(scene.readInt());
                noteTable[i][1] = scene.readString();
                noteTable[i][2] = scene.readString();
            }

            noteText = scene.readString();
            // Row 0's total becomes noteTotal; the byte cast wraps values above 127.
            noteTotal = (byte) Integer.parseInt(noteTable[noteRowIndex][0]);
            textOffset = 0;
            textPage = 0;
            isRegisterMode = true;
            // The row view (state 3) uses a fixed text height of 180, which leaves room for the
            // buttons drawn above the text.
            layoutText(noteTable[noteRowIndex][2], (byte) 3, 180);
            GameCanvas.showScreen(activeInstance);
        } else if (command.equals("getNoteAllNum")) {
            scene.setResult(noteTotal);
        } else if (command.equals("getNoteNum")) {
            scene.setResult(noteNum);
        } else if (command.equals("setNoteNum")) {
            noteNum = (byte) scene.readInt();
            // Each setter here copies its value into noteStates before saving, so NoteSaver sees
            // the new value.
            noteStates[1] = noteNum;
            saveNoteData();
        } else if (command.equals("getStandard")) {
            scene.setResult(standard);
        } else if (command.equals("getRegister")) {
            // The table index is currentNoteIndex() * 2 + slotOf(noteTotal, registerCount); for
            // example cell 3 with noteTotal 2 and registerCount 1 gives slot 0 and index 6, and
            // noteTotal 4 gives slot 1 and index 7.
            scene.setResult(getRegisterValue(currentNoteIndex(), slotOf(noteTotal, registerCount)));
        } else if (command.equals("setRegister")) {
            byte value = (byte) scene.readInt();
            setRegisterValue(currentNoteIndex(), slotOf(noteTotal, registerCount), value);
        } else if (command.equals("getSendNum")) {
            scene.setResult(getSendCount(currentNoteIndex(), slotOf(noteTotal, registerCount)));
        } else if (command.equals("setSendNum")) {
            int count = scene.readInt();
            setSendCount(currentNoteIndex(), slotOf(noteTotal, registerCount), count);
        } else if (command.equals("sendFreeSMS")) {
            // Reads and discards a string and an int, then sends sendText to sendAddress, which
            // stay null until getCPInfo has run loadNoteEntry.
            scene.readString();
            scene.readInt();
            // Keeps the script waiting until run's finally block calls setDone(true).
            scene.setDone(false);
            callerScene = scene;
            startSend(sendText, sendAddress);
        } else if (command.equals("getIsBlur")) {
            scene.setResultBool(isBlur);
        } else if (command.equals("getDlDes")) {
            scene.setResultString(dlDescription);
        } else if (command.equals("loadLF")) {
            // Loads the script only if it is not loaded yet, then runs its "DL" entry.
            if (menuScene == null) {
                menuScene = BeginMidlet.loadScript("/smsmenu.s", this);
            }
            menuScene.call("DL");
        } else if (command.equals("setDLString")) {
            // Reads the total, the register count and the text in that order, then shows the
            // download text in state 5.
            noteTotal = (byte) scene.readInt();
            registerCount = scene.readInt();
            dlText = scene.readString();
            textOffset = 0;
            textPage = 0;
            layoutText(dlText, (byte) 5, GameCanvas.screenHeight - 30);
            GameCanvas.showScreen(activeInstance);
        } else if (command.equals("setRegisterNum")) {
            registerNum = (short) scene.readInt();
        } else if (command.equals("getRegisterNum")) {
            scene.setResult(registerNum);
        } else if (command.equals("getCPInfo")) {
            // Fills the send fields from the table row that matches the current selection.
            loadNoteEntry();
        } else if (command.equals("setMoneyMultiple")) {
            moneyMultiple = (byte) scene.readInt();
            noteStates[0] = moneyMultiple;
            saveNoteData();
        } else if (command.equals("setShield")) {
            // Takes no argument and always stores 1; setHaveKey works the same way.
            shield = 1;
            noteStates[2] = shield;
            saveNoteData();
        } else if (command.equals("setDiscount")) {
            discount = (byte) scene.readInt();
            noteStates[3] = discount;
            saveNoteData();
        } else if (command.equals("setSendedAllNum")) {
            sendedAllNum = (byte) scene.readInt();
            noteStates[4] = sendedAllNum;
            saveNoteData();
        } else if (command.equals("setBuyMoneyTime")) {
            buyMoneyTime = (byte) scene.readInt();
            noteStates[6] = buyMoneyTime;
            saveNoteData();
        } else if (command.equals("setHaveKey")) {
            haveKey = 1;
            noteStates[7] = haveKey;
            saveNoteData();
        } else if (command.equals("getHaveKey")) {
            scene.setResult(haveKey);
        } else if (command.equals("getBuyMoneyTime")) {
            scene.setResult(buyMoneyTime);
        } else if (command.equals("getSendedAllNum")) {
            scene.setResult(sendedAllNum);
        } else if (command.equals("getDiscount")) {
            scene.setResult(discount);
        } else if (command.equals("getShield")) {
            scene.setResult(shield);
        } else if (command.equals("getMoneyMultiple")) {
            scene.setResult(moneyMultiple);
        } else if (command.equals("toNoteCue")) {
            // The script stays waiting until updateCue has counted past the limit; with a limit of
            // 3 the counter goes 0, 1, 2, 3 and the fourth refreshState call releases the scene.
            cueTimeLimit = scene.readInt();
            cueText = scene.readString();
            state = 2;
            subState = 0;
            callerScene = scene;
            cueSending = false;
            scene.setDone(false);
        } else if (command.equals("sendSMS")) {
            // Reads the text first, then the address.
            String text = scene.readString();
            String address = scene.readString();
            scene.setDone(false);
            callerScene = scene;
            startSend(text, address);
        } else if (command.equals("loadMain")) {
            // Rebuilds the menu through the script's "init" when resetMenu has cleared it;
            // otherwise it only returns to the menu state.
            if (menuItems == null) {
                if (menuScene == null) {
                    menuScene = BeginMidlet.loadScript("/smsmenu.s", this);
                }
                menuScene.call("init");
            } else {
                state = 0;
            }
        } else if (command.equals("toSendCue")) {
            // Sets subState 1, which updateCue does not time, so this command reads no limit and
            // does not release a scene.
            cueText = scene.readString();
            cueSending = true;
            state = 2;
            subState = 1;
        } else if (command.equals("loadDesc")) {
            // Releases any loaded scene through holdScript and loads a fresh one, so "main" runs
            // on a newly loaded scene.
            if (menuScene != null) {
                BeginMidlet.holdScript(menuScene);
                menuScene = null;
            }
            if (menuScene == null) {
                menuScene = BeginMidlet.loadScript("/smsmenu.s", this);
            }
            menuScene.call("main");
        } else if (command.equals("reliveAll")) {
            // Clears the menu first, then raises event 1601 for 1901 with mode 1.
            int mode = 1;
            resetMenu();
            navigator.onEvent(1601, 1901, mode, null);
        } else if (command.equals("toReturn")) {
            // Routes by the entry code; code 10 and plain row indexes only clear the menu.
            if (selectedIndex == 12) {
                navigator.onEvent(1701, 1901, 0, null);
            } else if (selectedIndex == 11 || selectedIndex == 14) {
                navigator.onEvent(1201, 0, 0, null);
                // Releases the scene that initSms, initPlay or toNoteBuyTK left waiting.
                returnScene.setDone(true);
            } else if (selectedIndex == 13) {
                navigator.onEvent(1601, 1901, 2, null);
            }
            resetMenu();
        } else if (command.equals("toNoteBuyTK")) {
            // enters as initSms does, so the screen is set up and back (event 1201) removes it
            navigator.onEvent(1901, 11, 0, null);
            // State 1 is set without layoutText, so noteView, pageLines and lineCount keep their
            // values from the last layout.
            state = 1;
            selectedIndex = 11;
            textOffset = 0;
            textPage = 0;
            returnScene = scene;
            scene.setDone(false);
            GameCanvas.showScreen(activeInstance);
        } else if (command.equals("initSms")) {
            // Keeps the scene waiting as returnScene until a back path calls setDone(true), then
            // raises event 1901 with code 11 (initPlay uses 14).
            returnScene = scene;
            scene.setDone(false);
            navigator.onEvent(1901, 11, 0, null);
        } else if (command.equals("initPlay")) {
            returnScene = scene;
            scene.setDone(false);
            navigator.onEvent(1901, 14, 0, null);
        } else if (command.equals("setBuyTKResult")) {
            // Set to 1 here and cleared to 0 only by the back key in handleCommonKeys for codes 11
            // and 14.
            buyTkResult = 1;
        } else if (command.equals("getBuyTKResult")) {
            scene.setResult(buyTkResult);
        } else if (command.equals("isOutMoneyMax")) {
            // The limit is inclusive: exactly 9999999 already counts as at the maximum.
            if (BalanceHolder.money >= 9999999) {
                scene.setResultBool(true);
            } else {
                scene.setResultBool(false);
            }
        }
    }

    /**
     * Computes the remaining count as a total minus noteNum, clamped at 0 (total 5 with noteNum 7
     * gives 0), and lays the text out 40 pixels narrower than the screen; any drawState other than
     * 1, 3 or 5 still sets state but keeps the old pageLines.
     */
    private void layoutText(String text, byte drawState, int availHeight) {
        String extra1 = "";
        String extra2 = "";

        switch (drawState) {
            case 1:
                int avail = noteTotal - noteNum;
                if (avail < 0) {
                    avail = 0;
                }
                pageLines = noteView.layout(text, GameCanvas.screenWidth - 40, availHeight, avail, noteNum, extra1, extra2);
                break;
            case 3:
                // The row view takes its total from the selected row itself rather than from
                // noteTotal.
                avail = Integer.parseInt(noteTable[noteRowIndex][0]) - noteNum;
                if (avail < 0) {
                    avail = 0;
                }
                pageLines = noteView.layout(text, GameCanvas.screenWidth - 40, availHeight, avail, noteNum, extra1, extra2);
                break;
            case 5:
                avail = noteTotal - noteNum;
                if (avail < 0) {
                    avail = 0;
                }
                pageLines = noteView.layout(text, GameCanvas.screenWidth - 40, availHeight, avail, noteNum, extra1, extra2);
                break;
        }

        lineCount = noteView.getLineCount();
        scrollOffset = 0;
        // Setting state and prevState here makes each layout also switch the screen to that view.
        state = (short) drawState;
        prevState = state;
    }

    /**
     * Column 0 holds the cell id as a string for getSelect and currentNoteIndex, and column 1
     * holds the label drawn by render.
     */
    private void addMenuItem(String serialNumber, int cellId) {
        menuItems[menuCount][0] = String.valueOf(cellId);
        menuItems[menuCount][1] = serialNumber;
        menuCount++;
    }

    /**
     * States 2 and 4 or any other value add no key handling here; the cue timer runs in
     * refreshState instead.
     */
    public void update() {
        switch (state) {
            case 0:
                handleMenuKeys();
                break;
            case 1:
                handleStateOne();
                break;
            case 2:
                handleCueState();
                break;
            case 3:
                moveNoteSelection();
                break;
            case 5:
                handleSmsKeys();
                break;
        }
    }

    /**
     * 0x4200 steps to the previous row, wrapping from 0 to the last, and 0x2008 steps to the next,
     * wrapping back to 0; each move resets the scroll and re-lays that row's text with its own
     * total.
     */
    private void moveNoteSelection() {

        if (KeyState.isPressed(0x4200)) {
            if (noteRowIndex > 0) {
                noteRowIndex--;
            } else {
                noteRowIndex = noteTable.length - 1;
            }
            scrollOffset = 0;
            noteTotal = (byte) Integer.parseInt(noteTable[noteRowIndex][0]);
            layoutText(noteTable[noteRowIndex][2], (byte) 3, 180);
        } else if (KeyState.isPressed(0x2008)) {
            if (noteRowIndex < noteTable.length - 1) {
                noteRowIndex++;
            } else {
                noteRowIndex = 0;
            }
            scrollOffset = 0;
            noteTotal = (byte) Integer.parseInt(noteTable[noteRowIndex][0]);
            layoutText(noteTable[noteRowIndex][2], (byte) 3, 180);
        } else {
            // the rows take UP and DOWN first: handleCommonKeys would use them to scroll
            handleCommonKeys();
            // Only the branch without a row move clears keys here.
            KeyState.clearKeys();
        }
    }

    private void handleStateOne() {
        handleCommonKeys();
        KeyState.clearKeys();
    }

    /**
     * The confirm key runs the script's "sms" entry; the back key reloads the text that was shown
     * before the download view.
     */
    private void handleSmsKeys() {
        if (KeyState.isPressed(0x40000)) {
            if (menuScene == null) {
                menuScene = BeginMidlet.loadScript("/smsmenu.s", this);
            }
            menuScene.call("sms");
        } else if (KeyState.isPressed(0x80000)) {
            // layoutText then overwrites state with 3 or 1, so the final state depends on
            // isRegisterMode, not on prevState.
            state = prevState;
            textOffset = 0;
            textPage = 0;
            registerNum = 0;
            if (isRegisterMode) {
                layoutText(noteTable[noteRowIndex][2], (byte) 3, 180);
            } else {
                layoutText(noteText, (byte) 1, GameCanvas.screenHeight - 30);
            }
        }
    }

    /**
     * Only subState 0 is dispatched, and its handler does nothing, so a cue takes no keys.
     */
    private void handleCueState() {
        switch (subState) {
            case 0:
                handleIdle();
                break;
        }
    }

    private void handleIdle() {
    }

    /**
     * Confirm calls RegisterSender.register with the stored registration strings and "1"; only on
     * a true result is the serial saved and the script's "result" entry run.
     */
    private void handleCommonKeys() {
        if (KeyState.isPressed(0x40000)) {
            if (RegisterSender.register(BeginMidlet.getInstance(), GameCanvas.getCanvas(),
                    regName, regOwner, regCode, regSerial, "1", regValue)) {
                RegisterSender.saveSerial(regSerial, 0);
                if (menuScene == null) {
                    menuScene = BeginMidlet.loadScript("/smsmenu.s", this);
                }
                menuScene.call("result");
            }
        } else if (KeyState.isPressed(0x80000)) {
            if (selectedIndex == 10) {
                resetMenu();
                navigator.onEvent(1601, 1901, 0, null);
            } else if (selectedIndex == 13) {
                resetMenu();
                navigator.onEvent(1601, 1901, 3, null);
            } else if (selectedIndex == 11 || selectedIndex == 14) {
                resetMenu();
                navigator.onEvent(1201, 0, 0, null);
                buyTkResult = 0;
                // buyTkResult is cleared before the waiting scene is released.
                returnScene.setDone(true);
            } else if (selectedIndex == 12) {
                resetMenu();
                navigator.onEvent(1701, 1901, 0, null);
            } else {
                // Any plain row index returns to the menu without clearing it.
                state = 0;
            }
        } else if (KeyState.isPressed(0x2008)) {
            if (scrollOffset > 0) {
                scrollOffset--;
            }
        } else if (KeyState.isPressed(0x4200)) {
            // Scrolling stops when the last line is visible: with 12 lines and 5 per page,
            // scrollOffset stops at 7.
            if (scrollOffset + pageLines < lineCount) {
                scrollOffset++;
            }
        }
    }

    /**
     * Needs menuItems to be set by initButton, since its length is read before any null check.
     */
    private void handleMenuKeys() {
        // Keys are ignored until render has grown scrollY to the rows' height. For example,
        // with font height 12 and 3 items, input starts once scrollY reaches 57. render caps
        // growth at (12 + 7) * 3 + 20 = 77.
        short required = (short) ((GameCanvas.font.getHeight() + 7) * menuItems.length);
        if (scrollY < required) return;

        if (KeyState.isPressed(0x2008)) {
            if (selectedIndex <= 0) {
                selectedIndex = (byte) (menuItems.length - 1);
            } else {
                selectedIndex--;
            }
        } else if (KeyState.isPressed(0x4200)) {
            if (selectedIndex >= menuItems.length - 1) {
                selectedIndex = 0;
            } else {
                selectedIndex++;
            }
        } else if (KeyState.isPressed(0x80000)) {
            resetMenu();
            // Back goes to event 1701 if that was the previous event, otherwise to 1201.
            if (BeginMidlet.getInstance().previousEvent == 1701) {
                navigator.onEvent(1701, 1901, 0, null);
            } else {
                navigator.onEvent(1201, 0, 0, null);
            }
        } else if (KeyState.isPressed(0x60040)) {
            if (menuScene == null) {
                menuScene = BeginMidlet.loadScript("/smsmenu.s", this);
            }
            menuScene.call("main");
        } else {
            // Keys are cleared only when no handled key matched.
            KeyState.clearKeys();
        }
    }

    /**
     * Setting menuItems and menuScene to null makes the next loadMain rebuild the menu through
     * "init"; background is dropped too and is loaded again only by initResources.
     */
    public void resetMenu() {
        menuCount = 0;
        scrollY = 0;
        selectedIndex = 0;
        panelWidth = (short) (GameCanvas.font.stringWidth("\u8d2d\u4e70\u81f3\u5b97\u8d35\u5bbe\u5361") + 20);
        menuItems = null;
        menuScene = null;
        background = null;
    }

    /**
     * Only the cue state needs a per-frame update here.
     */
    public void refreshState() {
        switch (state) {
            case 2:
                updateCue();
                break;
        }
    }

    /**
     * While cueSending is true, the timer and limit are held at 0 and the waiting scene is not
     * released.
     */
    public void updateCue() {
        switch (subState) {
            case 0:
                if (!cueSending) {
                    if (cueTimer < cueTimeLimit) {
                        cueTimer++;
                    } else {
                        callerScene.setDone(true);
                        cueTimer = 0;
                        cueTimeLimit = 0;
                    }
                } else {
                    cueTimer = 0;
                    cueTimeLimit = 0;
                }
                break;
        }
    }

    public void onPause() {}

    public void paintOverlay(Graphics g) {}

    public void render(Graphics g) {
        int offset;
        int textX;

        switch (state) {
            case 0:
                g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                // The panel opens from the centre: with font height 12 and 3 items the maximum is
                // 77, so scrollY goes 30, 60, 77 over three frames, and panelY moves up as it
                // grows.
                short maxHeight = (short) ((GameCanvas.font.getHeight() + 7) * menuItems.length + 20);
                scrollY = (short) Math.min(scrollY + 30, maxHeight);
                short panelX = (short) ((GameCanvas.screenWidth - panelWidth) / 2);
                short panelY = (short) ((GameCanvas.screenHeight - scrollY) / 2);
                TownScene.drawFrame(g, background, panelX, panelY, panelWidth, scrollY, true, 0x153855);
                // Clipping to the growing panel hides rows below its current height.
                g.setClip(panelX, panelY, panelWidth, scrollY);
                short curY = (short) (panelY + 10);
                if (menuItems != null) {
                    for (int i = 0; i < menuItems.length; i++) {
                        if (i == selectedIndex) {
                            // Buttons are font height + 6 tall on a row pitch of font height + 7,
                            // and the label is drawn 3 pixels down, centred on the screen.
                            drawSelectedButton(g, panelX + 10, curY, panelWidth - 20, GameCanvas.font.getHeight() + 6, 11, 11);
                            g.setColor(0xffffff);
                            g.drawString(menuItems[i][1], GameCanvas.screenWidth >> 1, curY + 3, Graphics.TOP | Graphics.HCENTER);
                        } else {
                            drawPlainButton(g, panelX + 10, curY, panelWidth - 20, GameCanvas.font.getHeight() + 6, 11, 11);
                            g.setColor(0x38e819);
                            g.drawString(menuItems[i][1], GameCanvas.screenWidth >> 1, curY + 3, Graphics.TOP | Graphics.HCENTER);
                        }
                        curY += GameCanvas.font.getHeight() + 7;
                    }
                }
                break;
            case 1:
            case 5:
                TownScene.drawFrame(g, background, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, true, 0x153855);
                TownScene.drawOverlay(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, true, true);
                textX = 15;
                int textY = 20;
                noteView.setColor(0x38e819);
                noteView.draw(g, textX, textY, scrollOffset);
                // The upper marker shows when lines are scrolled off the top, the lower one when
                // lines remain below the page.
                if (scrollOffset > 0) {
                    g.drawImage(TownScene.arrowImages[0], GameCanvas.screenWidth >> 1, 0, Graphics.TOP | Graphics.HCENTER);
                }
                if (scrollOffset + pageLines < lineCount) {
                    g.drawImage(TownScene.arrowImages[1], GameCanvas.screenWidth >> 1, GameCanvas.screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
                }
                break;
            case 2:
                offset = 0;
                // Box width is capped at the screen width minus 40; otherwise it is the text width
                // plus three copies of a fixed character when the text ends in "...", or plus one
                // copy.
                if (GameCanvas.font.stringWidth(cueText) > GameCanvas.screenWidth - 40) {
                    offset = GameCanvas.screenWidth - 40;
                } else if (cueText.endsWith("...")) {
                    offset = GameCanvas.font.stringWidth(new StringBuffer().append(cueText).append("\u6211\u6211\u6211").toString());
                } else {
                    offset = GameCanvas.font.stringWidth(new StringBuffer().append(cueText).append("\u6211").toString());
                }
                if (noteView == null) {
                    noteView = new NoteTextView();
                }
                noteView.setColor(0xc25c0b);
                // The line count is read from the static NoteTextView.lines after layout; each
                // line gets lineHeight + 5, so 2 lines at lineHeight 14 give a box 38 high, placed
                // at y 141 on a 320-pixel screen.
                noteView.layout(cueText, offset - GameCanvas.font.stringWidth("\u6211"), GameCanvas.screenHeight, 0, 0, "", "");
                int lineCount2 = NoteTextView.lines.length;
                int cueH = (GameCanvas.lineHeight + 5) * lineCount2;
                TownScene.drawFrame(g, TownScene.sayImage, (GameCanvas.screenWidth - offset) / 2,
                        (GameCanvas.screenHeight - cueH) / 2, offset, cueH, true, TownScene.panelColor);
                // The shift applies to the whole sum, so with screen width 240, box width 200 and
                // character width 12 the text starts at x 26.
                noteView.draw(g, GameCanvas.screenWidth - offset + GameCanvas.font.stringWidth("\u6211") >> 1, (GameCanvas.screenHeight - cueH + 10) / 2, 0);
                break;
            case 3:
                TownScene.drawFrame(g, background, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, true, 0x153855);
                g.setColor(0x38e819);
                // Rows start at y 15 on a pitch of font height + 6, the highlight starts 2 pixels
                // above the label, and the note text begins 10 pixels below the last row.
                short rowY = 15;
                for (int i = 0; i < noteTable.length; i++) {
                    if (i == noteRowIndex) {
                        drawSelectedButton(g, 15, rowY - 2, GameCanvas.screenWidth - 30, GameCanvas.font.getHeight() + 4, 11, 11);
                        g.setColor(0xffffff);
                        g.drawString(noteTable[noteRowIndex][1], GameCanvas.screenWidth / 2, rowY, Graphics.TOP | Graphics.HCENTER);
                    } else {
                        drawPlainButton(g, 15, rowY - 2, GameCanvas.screenWidth - 30, GameCanvas.font.getHeight() + 4, 11, 11);
                        g.setColor(0x38e819);
                        g.drawString(noteTable[i][1], GameCanvas.screenWidth / 2, rowY, Graphics.TOP | Graphics.HCENTER);
                    }
                    rowY += GameCanvas.font.getHeight() + 6;
                }
                textX = 20;
                int noteY = rowY + 10;
                noteView.setColor(0x38e819);
                noteView.draw(g, textX, noteY, scrollOffset);
                // Here the overlay is drawn after the text, while states 1 and 5 draw it before.
                TownScene.drawOverlay(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, true, true);
                break;
        }
    }

    /**
     * Callers update noteStates before this call so the saved state holds the new value.
     */
    public void saveNoteData() {
        NoteSaver.save();
    }

    /**
     * Event 1 takes its byte as the selection, which may be a code from 10 to 14, and runs the
     * script's "main" entry.
     */
    public void onMenuEvent(short eventId, byte event) {
        switch (eventId) {
            case 1:
                selectedIndex = event;
                if (menuScene == null) {
                    menuScene = BeginMidlet.loadScript("/smsmenu.s", this);
                }
                menuScene.call("main");
                break;
        }
    }

    /**
     * Draws five rounded rectangles, each inset one pixel further with a darker colour, to give a
     * graded border around the selected button.
     */
    private void drawSelectedButton(Graphics g, int x, int y, int width, int height, int radius, int arc) {
        g.setColor(0xf6e700);
        g.fillRoundRect(x, y, width, height, radius, arc);
        g.setColor(0xf7b500);
        g.fillRoundRect(x + 1, y + 1, width - 2, height - 2, radius, arc);
        g.setColor(0xe88f03);
        g.fillRoundRect(x + 2, y + 2, width - 4, height - 4, radius, arc);
        g.setColor(0xd27108);
        g.fillRoundRect(x + 3, y + 3, width - 6, height - 6, radius, arc);
        g.setColor(0xc25c0b);
        g.fillRoundRect(x + 4, y + 4, width - 8, height - 8, radius, arc);
    }

    /**
     * Two layers give a one-pixel light border around a dark fill.
     */
    private void drawPlainButton(Graphics g, int x, int y, int width, int height, int radius, int arc) {
        g.setColor(0xa3f125);
        g.fillRoundRect(x, y, width, height, radius, arc);
        g.setColor(0x3a6b19);
        g.fillRoundRect(x + 1, y + 1, width - 2, height - 2, radius, arc);
    }

    /**
     * Reloads the whole table on each call, then copies the current entry's row; a column left
     * null makes Byte.parseByte throw NumberFormatException, and column 6 counts as blur when it
     * is not zero.
     */
    public void loadNoteEntry() {
        loadNoteData();
        int index = currentNoteIndex();
        sendAddress = noteData[index][0];
        sendText = noteData[index][1];
        extraSub = noteData[index][2];
        extraTitle = noteData[index][3];
        dlDescription = noteData[index][4];
        standard = Byte.parseByte(noteData[index][5]);
        if (Byte.parseByte(noteData[index][6]) == 0) {
            isBlur = false;
        } else {
            isBlur = true;
        }
        extraFlag = Byte.parseByte(noteData[index][7]);
    }

    /**
     * Each of the 300 cells is stored as an int flag followed by a string only when the flag is
     * not zero; a zero flag leaves the cell's current value, and a store that fails to open leaves
     * the table unchanged.
     */
    public static void loadNoteData() {
        RecordStore rs = new RecordStore();
        if (rs.openStore("jb2_sendInfo", 1)) {
            try {
                int i = 0;
                for (int len = noteData.length; i < len; i++) {
                    int j = 0;
                    while (j < noteData[i].length) {
                        if (rs.readInt() != 0) {
                            noteData[i][j] = rs.readString();
                        }
                        j++;
                    }
                }
                rs.close();
            } catch (Exception ioe) {
                // a failed read keeps the values loaded so far and closes the store
                try {
                    rs.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * The value is cast to byte (300 becomes 44); cell 3 slot 1 maps to index 7, and each set
     * rewrites the whole store.
     */
    public static void setSendCount(int cellId, int slot, int value) {
        sendCounts[(cellId * 2) + slot] = (byte) value;
        persistAll();
    }

    public static byte getSendCount(int cellId, int slot) {
        return sendCounts[(cellId * 2) + slot];
    }

    public static void setRegisterValue(int cellId, int slot, int value) {
        registerValues[(cellId * 2) + slot] = (byte) value;
        persistAll();
    }

    public static byte getRegisterValue(int cellId, int slot) {
        return registerValues[(cellId * 2) + slot];
    }

    /**
     * Deletes and recreates the store, then writes 60 bytes: all send counts followed by all
     * register values, the order loadCounts reads them in.
     */
    public static void persistAll() {
        RecordStore rs = new RecordStore();
        RecordStore.deleteStore("jb2_note");
        rs.openStore("jb2_note", 6);

        try {
            int i = 0;
            for (int len = sendCounts.length; i < len; i++) {
                rs.writeByte(sendCounts[i]);
            }
            i = 0;
            for (int len = registerValues.length; i < len; i++) {
                rs.writeByte(registerValues[i]);
            }
            rs.close();
        } catch (Exception ioe) {
            // write errors are ignored
        }
    }

    /** Reads back what persistAll wrote: 30 send counts, then 30 register values. */
    public static void loadCounts() {
        // If openStore returns false the tables keep their current contents, all zero on a first
        // run.
        RecordStore rs = new RecordStore();
        if (rs.openStore("jb2_note", 1)) {
            try {
                for (int i = 0; i < sendCounts.length; i++) {
                    sendCounts[i] = rs.readByte();
                }
                for (int i = 0; i < registerValues.length; i++) {
                    registerValues[i] = rs.readByte();
                }
                rs.close();
            } catch (Exception ioe) {
                // a failed read keeps the values read so far and closes the store
                try {
                    rs.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Uses integer division: total 2 and count 1 give 0, 4 and 1 give 1, and 1 and 1 give -1; a
     * result of 2 on cell 3 reaches index 8, the same entry as slot 0 of cell 4.
     */
    private int slotOf(int total, int count) {
        return total * count / 2 - 1;
    }

    /**
     * Codes 10 to 13 are used directly (12 then becomes 1); 14 is not among them, so it is looked
     * up in menuItems like a row index, and a null menuItems gives 0.
     */
    private int currentNoteIndex() {
        int cellId = 0;
        if (selectedIndex == 10 || selectedIndex == 12 || selectedIndex == 11 || selectedIndex == 13) {
            cellId = selectedIndex;
        } else if (menuItems != null) {
            cellId = Integer.parseInt(menuItems[selectedIndex][0]);
        }
        switch (cellId) {
            // entries 1 and 12 share the same row
            case 1:
            case 12:
                cellId = 1;
        }
        return cellId;
    }
}
