/*
 * Title-menu screen whose content is built by a script: loadScript loads the script and calls its
 * init function, and the commands that arrive in onCommand fill the images, item ids and texts,
 * with initEnd marking the screen ready. Until then render shows only a loading text. Afterwards
 * it redraws the cover with a fade-in mask and then the part belonging to the current state, while
 * update routes key presses to one handler per state. Handlers move between states, call script
 * functions or post events to the navigator. Scroll position and the text renderer are static, so
 * they are shared across instances.
 */
package unnamed;

import basic.BeginMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Menu screen driven by a script: script commands arrive through onCommand, and state selects both
 * what render draws and which handler update calls. States: 0 item carousel, 1 default-name
 * yes/no, 2 press-any-key, 3 scrolling synopsis, 4 "more" confirm, 5 exit confirm, 7 score.
 */
public class MenuScreen extends BaseScreen implements ScriptListener {
    /**
     * Set by the constructor and cleared by release.
     */
    public static MenuScreen instance;
    Image frontImage;
    Image anyStartImage;
    Image selectButtonImage;
    Image logoImage;
    /**
     * Highlighted row of the two-option prompt, always 0 or 1 because its handler only toggles it.
     */
    byte selectedIndex;
    private UnitListener selectSprite;
    private UnitListener frontSprite;
    /**
     * Item ids registered by the script. All start at 0, so until they are registered they match
     * the first carousel item, and handleSelectInput tests newGameId before the others.
     */
    public static byte newGameId;
    public static byte readMsId;
    public static byte volumeId;
    public static byte teachId;
    public static byte aboutId;
    public static byte helpId;
    public static byte moreId;
    public static byte exitId;
    public static byte qqForumId;
    public static byte qqRankId;
    private SceneHandle scriptHost;
    private static NoteTextView textRenderer;
    private String synopsis;
    /**
     * textHeight is the value returned by the text layout and scrollLimit is its line count;
     * scrolling down stops once offset plus textHeight reaches scrollLimit.
     */
    private static short textHeight;
    private static short scrollOffset;
    private static short scrollLimit;
    /**
     * Frame counters for the two scroll arrows, reset together by the synopsis command and
     * advanced on every drawBlink call.
     */
    private short blinkTick;
    private short arrowTick;
    /**
     * Set from the more or endGame text alongside GameCanvas.linkRequested when startGame is
     * called from the more path.
     */
    public static String currentText;
    private String endGameText;
    private String moreText;
    /**
     * Set by the endGame command: when true, confirming exit first goes to the state-4 prompt
     * instead of calling startGame directly.
     */
    private boolean endGameFlag = false;
    /**
     * False shows only the loading screen; the initEnd command sets it, and confirming either
     * option of the two-option prompt clears it again.
     */
    public boolean ready = false;
    private Image selectedImage;
    /**
     * Counts renders in state 2; it drives the blink of the start prompt and holds off
     * handleWaitInput until it reaches 5.
     */
    private int idleCounter = 0;
    private Image[] selectImages;
    /**
     * Index into selectImages for the carousel, wrapping at both ends.
     */
    private int selectedItem;
    /**
     * While true, render redraws the cover image and sprite and advances the fade before drawing
     * the state-specific part.
     */
    public boolean needRepaint;
    public byte state;
    /**
     * Records where the state-4 prompt came from: 5 means the exit confirm, which changes both the
     * text used and what the second key does.
     */
    private byte returnState;
    /**
     * Alpha of the black fade mask; it starts opaque and drops by 20 per cover redraw.
     */
    private int fadeAlpha = 255;
    /**
     * Overwritten by the setGameInfo command; each value is cast to a byte, so script values
     * outside -128..127 wrap.
     */
    public static byte gameInfoA = 17;
    public static byte gameInfoB = 33;
    
    /**
     * Starts in state 2 with the cover pending redraw. It loads the frame, highlight, four arrow
     * and selector images into TownScene's static fields, reusing the arrow array if one already
     * exists.
     */
    public MenuScreen() {
        super();
        screenMode = 1;
        state = 2;
        needRepaint = true;
        fadeDone = false;
        TownScene.frameImage = MapScene.loadImage("/ui/cueFrame.png");
        TownScene.highlightImage = MapScene.loadImage("/ui/yellowB.png");
        if (TownScene.arrowImages == null) {
            TownScene.arrowImages = new Image[4];
        }
        for (int i = 0; i < TownScene.arrowImages.length; i++) {
            TownScene.arrowImages[i] = MapScene.loadImage("/ui/arrow" + i + ".png");
        }
        TownScene.selectorBackground = MapScene.loadImage("/ui/selorback.png");
        instance = this;
    }
    
    public void setSelectedItem(final int selectedItem) {
        this.selectedItem = selectedItem;
        needRepaint = true;
    }
    
    public void render(final Graphics graphics) {
        if (!ready) {
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            graphics.setColor(0);
            graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            graphics.setColor(0x00ffff);
            // Nothing else is drawn until the script has sent initEnd.
            graphics.drawString("\u8f7d\u5165\u4e2d ...", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
            return;
        }
        if (needRepaint) {
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            graphics.drawImage(frontImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            if (frontSprite != null) {
                frontSprite.draw(graphics, 0, 0);
                frontSprite.nextFrame();
            }
            // Example: from 255 the mask is drawn at 255, 235 and so on down to 35, twelve frames,
            // each returning before the state part; at 15 the fade stops and fadeDone is set.
            if (this.fadeAlpha > 20) {
                final Image mask = TownScene.createMask(GameCanvas.screenWidth, GameCanvas.screenHeight, 0, this.fadeAlpha);
                this.fadeAlpha -= 20;
                graphics.drawImage(mask, 0, 0, 0);
                return;
            }
            fadeDone = true;
        }
        switch (this.state) {
            case 7:
            case 3: {
                TownScene.drawFrame(graphics, TownScene.frameImage, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, true, TownScene.frameStyle);
                TownScene.drawOverlay(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, false, true);
                // The text is drawn with a 20-pixel margin and scrolled by the shared
                // scrollOffset.
                textRenderer.draw(graphics, 20, 20, scrollOffset);
                drawBlink(graphics);
                return;
            }
            case 2: {
                // idleCounter % 5 of 2, 3 or 4 draws the prompt, so it shows on three of every
                // five frames; this increment is also what lets handleWaitInput accept keys.
                if (this.idleCounter++ % 5 > 1) {
                    graphics.drawImage(this.anyStartImage, GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 26, Graphics.BOTTOM | Graphics.HCENTER);
                }
                this.needRepaint = true;
                return;
            }
            case 1: {
                graphics.setColor(0);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                final String[] options = { "\u662f", "\u5426" };
                final int frameWidth = GameCanvas.font.stringWidth("\u662f\u662f\u5426\u4f7f\u7528\u9ed8\u8ba4\u540d\u5b57\u5426");
                // Shift binds looser than addition, so this is (font height + 4) * 4 + 5, four
                // rows plus 5 pixels; a 12-pixel font gives 69.
                final int frameHeight = (GameCanvas.font.getHeight() + 4 << 2) + 5;
                // Centres the frame as (screenWidth - frameWidth) / 2, e.g. (176 - 120) / 2 = 28.
                final int frameX = GameCanvas.screenWidth - frameWidth >> 1;
                final int frameY = GameCanvas.screenHeight - frameHeight >> 1;
                TownScene.drawFrame(graphics, TownScene.frameImage, frameX, frameY, frameWidth, frameHeight, true, TownScene.frameStyle);
                graphics.setColor(0x37eb1a);
                // Rows are font height plus 4 tall: row 0 holds this first string, row 1 a second
                // centred string, and rows 2 and 3 the two options.
                graphics.drawString("\u662f\u5426\u4f7f\u7528\u9ed8\u8ba4\u540d\u5b57", frameX + GameCanvas.font.stringWidth("\u662f"), frameY + 4, 0);
                graphics.setColor(0xffffff);
                graphics.drawString("\u58a8\u6210", GameCanvas.screenWidth >> 1, frameY + (GameCanvas.font.getHeight() + 4) + 2, Graphics.TOP | Graphics.HCENTER);
                for (int i = 0; i < options.length; ++i) {
                    if (i == this.selectedIndex) {
                        // The highlight bar sits on row 2 + selectedIndex, inset 8 pixels on each
                        // side.
                        TownScene.drawFrame(graphics, TownScene.highlightImage, frameX + 8, frameY + (GameCanvas.font.getHeight() + 4) * (2 + this.selectedIndex), frameWidth - 16, GameCanvas.font.getHeight() + 4, true, TownScene.highlightStyle);
                        graphics.setColor(0xffe400);
                    }
                    else {
                        graphics.setColor(0);
                    }
                    graphics.drawString(options[i], GameCanvas.screenWidth >> 1, frameY + (GameCanvas.font.getHeight() + 4) * (2 + i) + 2, Graphics.TOP | Graphics.HCENTER);
                }
                break;
            }
            case 4: {
                graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                graphics.setColor(0);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                graphics.setColor(0x00ffff);
                graphics.drawString("\u662f\u5426\u8fdb\u5165\u66f4\u591a\u6e38\u620f", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
                graphics.drawString("\u662f", 3, GameCanvas.screenHeight - 3, Graphics.BOTTOM | Graphics.LEFT);
                graphics.drawString("\u5426", GameCanvas.screenWidth - 3, GameCanvas.screenHeight - 3, Graphics.BOTTOM | Graphics.RIGHT);
                break;
            }
            case 5: {
                graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                graphics.setColor(0);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                graphics.setColor(0x00ffff);
                graphics.drawString("\u662f\u5426\u786e\u5b9a\u9000\u51fa\u6e38\u620f", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
                graphics.drawString("\u786e\u5b9a", 3, GameCanvas.screenHeight - 3, Graphics.BOTTOM | Graphics.LEFT);
                graphics.drawString("\u8fd4\u56de", GameCanvas.screenWidth - 3, GameCanvas.screenHeight - 3, Graphics.BOTTOM | Graphics.RIGHT);
                break;
            }
            case 0: {
                // selectImages must have been filled by getSelectNum and addSelectImage, and
                // selectSprite set by addSelectButton, before state 0 is drawn.
                this.selectedImage = this.selectImages[this.selectedItem];
                this.selectSprite.draw(graphics, GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 24);
                graphics.drawImage(this.selectedImage, GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 23, Graphics.BOTTOM | Graphics.HCENTER);
                // A scroll animation (action 1 or 2, set by handleSelectInput) plays once: on its
                // last frame the sprite goes back to action 0, frame 0.
                if (this.selectSprite.getAction() != 0 && this.selectSprite.getFrame() >= this.selectSprite.getFrameCount() - 1) {
                    this.selectSprite.setAction(0);
                    this.selectSprite.setFrame(0);
                }
                this.selectSprite.nextFrame();
                graphics.setColor(0x0000ff);
                break;
            }
            default: {}
        }
    }
    
    public void refreshState() {
    }
    
    public void update() {
        // Input modes 0 and 1 skip all key handling; state 6 shares the synopsis handler.
        if (ConfigInit.inputMode == 0 || ConfigInit.inputMode == 1) {
            return;
        }
        switch (this.state) {
            case 6:
            case 3: {
                this.handleSynopsisInput();
                break;
            }
            case 7: {
                this.handleScoreInput();
                break;
            }
            case 4: {
                this.handleMoreInput();
                break;
            }
            case 0: {
                this.handleSelectInput();
                break;
            }
            case 5: {
                this.handleEndGameInput();
                break;
            }
            case 1: {
                this.handleMainMenuInput();
                break;
            }
            case 2: {
                this.handleWaitInput();
                break;
            }
            default: {}
        }
    }
    
    /**
     * Key mask 0x40000 marks the state-4 prompt as coming from exit and either opens that prompt,
     * when the endGame flag is set, or calls startGame; mask 0x80000 returns to the carousel.
     */
    private void handleEndGameInput() {
        if (KeyState.isPressed(0x40000)) {
            this.returnState = 5;
            if (this.endGameFlag) {
                this.state = 4;
            }
            else {
                this.startGame();
            }
        }
        else if (KeyState.isPressed(0x80000)) {
            this.returnToMenu();
        }
    }
    
    private void returnToMenu() {
        this.state = 0;
        this.needRepaint = true;
    }
    
    /**
     * From exit (returnState 5) the first key uses endGameText and the second still calls
     * startGame; from anywhere else the first key uses moreText and the second returns to the
     * carousel. The first key always sets GameCanvas.linkRequested after startGame.
     */
    private void handleMoreInput() {
        if (KeyState.isPressed(0x40000)) {
            if (this.returnState == 5) {
                MenuScreen.currentText = this.endGameText;
            }
            else {
                MenuScreen.currentText = this.moreText;
            }
            this.startGame();
            GameCanvas.linkRequested = true;
        }
        else if (KeyState.isPressed(0x80000)) {
            if (this.returnState == 5) {
                this.startGame();
            }
            else {
                this.returnToMenu();
            }
        }
    }
    
    private void handleSynopsisInput() {
        if (KeyState.isPressed(0x80000)) {
            this.returnToMenu();
        }
        else if (KeyState.isPressed(0x2008)) {
            // Moves one line up and never goes below 0.
            if (MenuScreen.scrollOffset > 0) {
                --MenuScreen.scrollOffset;
            }
        }
        else if (KeyState.isPressed(0x4200)) {
            // Example: 30 lines with textHeight 10 stop at offset 20, because 20 + 10 is no longer
            // below 30.
            if (MenuScreen.scrollOffset + MenuScreen.textHeight < MenuScreen.scrollLimit) {
                ++MenuScreen.scrollOffset;
            }
        }
        else {
            // Any other key state clears the pending keys.
            KeyState.clearKeys();
        }
    }
    
    /**
     * The score screen scrolls like the synopsis; the right soft key lets the uploading script go
     * on and goes back to the map.
     */
    private void handleScoreInput() {
        if (KeyState.isPressed(0x80000)) {
            this.scriptHost.setDone(true);
            navigator.onEvent(1201, 0, 1101, null);
        }
        else {
            this.handleSynopsisInput();
        }
    }
    
    /**
     * Ignores keys until at least five renders in state 2 have advanced idleCounter, then any key
     * opens the carousel and restarts the counter.
     */
    private void handleWaitInput() {
        if (this.idleCounter < 5) {
            return;
        }
        if (KeyState.anyKeyPressed()) {
            this.state = 0;
            this.needRepaint = true;
            this.idleCounter = 0;
        }
    }
    
    private void handleMainMenuInput() {
        // Either vertical mask toggles between the two rows; 0x60040 confirms.
        if (KeyState.isPressed(0x4200) || KeyState.isPressed(0x2008)) {
            this.selectedIndex = ((this.selectedIndex == 0) ? (byte) 1 : (byte) 0);
        }
        else if (KeyState.isPressed(0x60040)) {
            // Option 0 stores the same string drawn on row 1 as BeginMidlet's pending text, marks
            // name entry done and posts event 1101; option 1 posts this screen's id with the
            // carousel item. Both clear ready, so render falls back to the loading screen.
            switch (this.selectedIndex) {
                case 0: {
                    BeginMidlet.pendingText = "\u58a8\u6210";
                    BeginMidlet.nameState = BeginMidlet.stateDone;
                    navigator.onEvent(1101, 0, 0, "New Game");
                    this.ready = false;
                    break;
                }
                case 1: {
                    navigator.onEvent(screenId, this.selectedItem, 0, null);
                    this.ready = false;
                    break;
                }
                default: {}
            }
        }
    }
    
    /**
     * Example with five items: moving forward from 4 goes to 0 and moving backward from 0 goes to
     * 4. Each move starts sprite action 2 or 1 at frame 0, which render plays once.
     */
    private void handleSelectInput() {
        if (KeyState.isPressed(0x10080)) {
            if (this.selectedItem < this.selectImages.length - 1) {
                ++this.selectedItem;
            }
            else {
                this.selectedItem = 0;
            }
            this.needRepaint = true;
            this.selectSprite.setAction(2);
            this.selectSprite.setFrame(0);
        }
        else if (KeyState.isPressed(0x8020)) {
            if (this.selectedItem > 0) {
                --this.selectedItem;
            }
            else {
                this.selectedItem = this.selectImages.length - 1;
            }
            this.needRepaint = true;
            this.selectSprite.setAction(1);
            this.selectSprite.setFrame(0);
        }
        else if (KeyState.isPressed(0x20040)) {
            // Checked in this order, so when two ids are equal (for instance both still 0) the
            // earlier branch wins; teachId has no branch, and the last two ids do nothing.
            if (this.selectedItem == MenuScreen.newGameId) {
                this.needRepaint = true;
                this.state = 1;
            }
            else if (this.selectedItem == MenuScreen.readMsId) {
                navigator.onEvent(screenId, this.selectedItem, 0, null);
            }
            else if (this.selectedItem == MenuScreen.exitId) {
                this.state = 5;
            }
            else if (this.selectedItem == MenuScreen.aboutId) {
                // These run the named functions of the loaded script; any commands they issue come
                // back through onCommand.
                this.scriptHost.call("About");
            }
            else if (this.selectedItem == MenuScreen.helpId) {
                this.scriptHost.call("help");
            }
            else if (this.selectedItem == MenuScreen.moreId) {
                this.scriptHost.call("moreGame");
            }
            else if (this.selectedItem == MenuScreen.volumeId) {
                navigator.onEvent(screenId, this.selectedItem, 0, null);
            }
            else if (this.selectedItem == MenuScreen.qqForumId || this.selectedItem == MenuScreen.qqRankId) {}
        }
    }
    
    public void onPause() {
    }
    
    public void setScriptHost(final SceneHandle scriptHost) {
        this.scriptHost = scriptHost;
    }
    
    /**
     * scriptHost must be set before init runs, because the key handlers later call functions on it
     * and setDone uses it.
     */
    public void loadScript(final String path) {
        this.setScriptHost(BeginMidlet.loadScript(path, this));
        BeginMidlet.releaseScript(this.scriptHost);
        this.scriptHost.call("init");
    }
    
    /**
     * Each command reads its arguments from the handle in a fixed order, so the script must supply
     * them in that order. getSelectNum must come before addSelectImage, which fills the array it
     * allocates.
     */
    public void onCommand(final SceneHandle sceneHandle, final String command) {
        if (command.equals("addFengMian")) {
            this.frontImage = ResourceLoader.loadImage(this.frontImage, sceneHandle.readString());
        }
        else if (command.equals("initLogo5")) {
            this.logoImage = ResourceLoader.loadImage(this.logoImage, sceneHandle.readString());
        }
        else if (command.equals("addFengMianKSpriteX")) {
            final String imagePath = sceneHandle.readString();
            final String spritePath = sceneHandle.readString();
            Image image = null;
            try {
                image = Image.createImage(imagePath);
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
            // If the image cannot be created, the trace is printed and the sprite is built with a
            // null image.
            this.frontSprite = ResourceLoader.loadSprite(spritePath, image);
        }
        else if (command.equals("addSelectButton")) {
            this.selectButtonImage = ResourceLoader.loadImage(this.selectButtonImage, sceneHandle.readString());
            this.selectSprite = ResourceLoader.loadSprite(sceneHandle.readString(), this.selectButtonImage);
            this.selectSprite.setAction(0);
        }
        else if (command.equals("addAnyStart")) {
            this.anyStartImage = ResourceLoader.loadImage(this.anyStartImage, sceneHandle.readString());
        }
        else if (command.equals("getSelectNum")) {
            this.selectImages = new Image[sceneHandle.readInt()];
        }
        else if (command.equals("addSelectImage")) {
            // Slots are filled from last to first with one int read per slot: with three slots and
            // ints 4, 5, 6 read in turn, slot 2 gets words4, slot 1 words5 and slot 0 words6.
            for (int i = this.selectImages.length - 1; i >= 0; --i) {
                this.selectImages[i] = ResourceLoader.loadImage(this.selectImages[i], "/logo/words" + sceneHandle.readInt() + ".png");
            }
        }
        else if (command.equals("registerNewGame")) {
            MenuScreen.newGameId = (byte)sceneHandle.readInt();
        }
        else if (command.equals("registerReadMS")) {
            MenuScreen.readMsId = (byte)sceneHandle.readInt();
        }
        else if (command.equals("registerTeach")) {
            MenuScreen.teachId = (byte)sceneHandle.readInt();
        }
        else if (command.equals("registerAbout")) {
            MenuScreen.aboutId = (byte)sceneHandle.readInt();
        }
        else if (command.equals("registerHelp")) {
            MenuScreen.helpId = (byte)sceneHandle.readInt();
        }
        else if (command.equals("registerMore")) {
            MenuScreen.moreId = (byte)sceneHandle.readInt();
        }
        else if (command.equals("registerExite")) {
            MenuScreen.exitId = (byte)sceneHandle.readInt();
        }
        else if (command.equals("registerVolume")) {
            MenuScreen.volumeId = (byte)sceneHandle.readInt();
        }
        else if (command.equals("registerQQForum")) {
            MenuScreen.qqForumId = (byte)sceneHandle.readInt();
        }
        else if (command.equals("registerQQRank")) {
            MenuScreen.qqRankId = (byte)sceneHandle.readInt();
        }
        else if (command.equals("setGameInfo")) {
            MenuScreen.gameInfoA = (byte)sceneHandle.readInt();
            MenuScreen.gameInfoB = (byte)sceneHandle.readInt();
        }
        else if (command.equals("synopsis")) {
            this.synopsis = sceneHandle.readString();
            // Both arrow counters restart together so the arrows blink in step, then the text is
            // laid out and the scrolling view is shown.
            this.arrowTick = (this.blinkTick = 0);
            initSynopsis(this.synopsis);
            this.state = 3;
        }
        else if (command.equals("more")) {
            // True starts at once with the link requested; false stores the text and asks first
            // through state 4.
            if (sceneHandle.readBoolean()) {
                MenuScreen.currentText = (this.moreText = sceneHandle.readString());
                this.startGame();
                GameCanvas.linkRequested = true;
            }
            else {
                this.moreText = sceneHandle.readString();
                this.state = 4;
            }
        }
        else if (command.equals("endGame")) {
            // Only stored here: the flag decides in handleEndGameInput whether exit goes through
            // the state-4 prompt, and the text is used there when returnState is 5.
            this.endGameFlag = sceneHandle.readBoolean();
            this.endGameText = sceneHandle.readString();
        }
        else if (command.equals("initEnd")) {
            this.ready = true;
        }
        else if (command.equals("menuHelp")) {
            TownScene.helpText = sceneHandle.readString();
        }
    }
    
    /**
     * Lays out text in a box 40 pixels smaller than the screen in each direction, recreating the
     * static renderer if release cleared it, and resets the scroll to the top.
     */
    public static void initSynopsis(final String text) {
        if (MenuScreen.textRenderer == null) {
            MenuScreen.textRenderer = new NoteTextView();
        }
        MenuScreen.textRenderer.setColor(0x38e819);
        MenuScreen.textHeight = (short)MenuScreen.textRenderer.layout(text, GameCanvas.screenWidth - 40, GameCanvas.screenHeight - 40, 0, 0, "", "");
        MenuScreen.scrollLimit = (short)MenuScreen.textRenderer.getLineCount();
        MenuScreen.scrollOffset = 0;
    }
    
    /**
     * Only sets BeginMidlet.soundMuted and BeginMidlet.started; this screen's state is left as it
     * is.
     */
    private void startGame() {
        BeginMidlet.soundMuted = true;
        BeginMidlet.started = true;
    }
    
    /**
     * Drops references so images can be collected; the script is held in BeginMidlet only when hold
     * is true. Static text state and instance are cleared as well.
     */
    public void release(final boolean hold) {
        this.frontImage = null;
        this.anyStartImage = null;
        this.selectButtonImage = null;
        this.frontSprite = null;
        this.logoImage = null;
        if (this.selectImages != null) {
            for (int i = 0; i < this.selectImages.length; ++i) {
                this.selectImages[i] = null;
            }
        }
        this.selectImages = null;
        this.selectSprite = null;
        this.selectedImage = null;
        if (hold) {
            BeginMidlet.holdScript(this.scriptHost);
        }
        // After this, drawing states 3 or 7 needs initSynopsis to run first, since it is what
        // recreates the renderer.
        MenuScreen.textRenderer = null;
        MenuScreen.instance = null;
    }
    
    /**
     * The up arrow shows when scrolled away from the top, and the down arrow while lines remain
     * below. Each shows on three of every five calls, when its counter % 5 is 2, 3 or 4.
     */
    public void drawBlink(final Graphics graphics) {
        if (scrollOffset > 0 && this.blinkTick % 5 > 1) {
            graphics.drawImage(TownScene.arrowImages[0], GameCanvas.screenWidth / 2, 10, Graphics.BOTTOM | Graphics.HCENTER);
        }
        if (scrollOffset + MenuScreen.textHeight < scrollLimit && this.arrowTick % 5 > 1) {
            graphics.drawImage(TownScene.arrowImages[1], GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 8, Graphics.VCENTER | Graphics.HCENTER);
        }
        ++this.blinkTick;
        ++this.arrowTick;
    }
}
