/*
 * Acts as the MIDlet entry point and the central dispatcher of the game. The constructor loads
 * settings, registers itself, a temp list, the map, the event manager and the SMS controller with
 * the shared ScriptManager under names such as "main", "temp", "map", "event" and "note", then
 * builds the canvas and town scene and prepares the menu and logo. Screens report back through
 * onEvent, whose event type picks a branch that removes one screen, shows another and sets flags
 * on MapScene, GameCanvas and GameFlags. Scripts call onCommand by API name, reading arguments
 * from the SceneHandle in a fixed order and answering through setResult or setResultBool. Scripts
 * that must wait for a choice, message, fade, battle or SMS are paused with setDone(false) and
 * resumed with setDone(true) in the matching onEvent branch.
 */
package basic;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.BaseScreen;
import unnamed.BattleScene;
import unnamed.BalanceHolder;
import unnamed.CleanupUtil;
import unnamed.ConfigInit;
import unnamed.EventManager;
import unnamed.Equipment;
import unnamed.GameCanvas;
import unnamed.GameFlags;
import unnamed.GameLog;
import unnamed.Chip;
import unnamed.IniReader;
import unnamed.Item;
import unnamed.LogoScene;
import unnamed.MapScene;
import unnamed.MenuScreen;
import unnamed.MessageBox;
import unnamed.NameInputDialog;
import unnamed.NoteSaver;
import unnamed.OptionBox;
import unnamed.ResourceLoader;
import unnamed.SceneHandle;
import unnamed.ScreenNavigator;
import unnamed.ScriptListener;
import unnamed.ScriptManager;
import unnamed.Soldier;
import unnamed.SmsController;
import unnamed.StringUtil;
import unnamed.TempList;
import unnamed.TownScene;
import unnamed.TransitionScene;
import unnamed.UnitUtil;

/**
 * 手机类 使用此类启动游戏 这里依次显示Logo 主菜单 场景等
 */
public class BeginMidlet extends MIDlet implements ScreenNavigator,
		ScriptListener {

	/**
	 * Set by the constructor and returned by getInstance, so static code can reach the running
	 * MIDlet.
	 */
	public static BeginMidlet instance;

	// 主画布
	public static GameCanvas gameCanvas;

	/**
	 * Only the value 1 is checked: startApp sets the canvas as current and exitGame stops the
	 * canvas only then, and this class never assigns another value.
	 */
	public static int runState = 1;
	public static boolean soundMuted = false;
	public static boolean started = false;
	// 一般文本提示
	private static MessageBox messageBox;

	// LOGO画面
	private static LogoScene logoScene;

	/**
	 * Created by showMainMenu or upLoadScore, and released and nulled when a new game starts or
	 * when event 1201 arrives with arg1 1101, so showMenu recreates it before use.
	 */
	private static MenuScreen mainMenu;

	// 大地图
	public static MapScene mapScene;

	// 常用二选一选择框
	private static OptionBox optionDialog;

	/**
	 * Used when showChoiceDialog is called with index 1; event 2001 removes and nulls it, so the
	 * next call builds a fresh dialog.
	 */
	public OptionBox secondOptionDialog;

	// 主脚本管理器 , 清除此manager
	private static ScriptManager scriptManager;

	// 战争画面
	public static BattleScene battleScene;

	// 渐入渐出
	private static TransitionScene transitionScene;

	// 街景
	public static TownScene townScene;

	// 临时变量
	private static TempList tempList;

	/**
	 * Script paused by adviceAt or addChip while a timed message shows; the message box branch of
	 * event 1201 resumes it.
	 */
	public static SceneHandle adviceScript;

	/**
	 * Replaced on every initScenes call, with the previous instance released first.
	 */
	private static EventManager eventManager;

	/**
	 * Index chosen in the main choice dialog, stored by event 1401 and read by getSelect; it keeps
	 * its last value until the next choice.
	 */
	private static int selectIndex;

	/**
	 * Script waiting in toSelect for the main choice dialog to close; event 1401 resumes and
	 * clears it.
	 */
	private static SceneHandle selectScript;

	/**
	 * Script waiting in toEffect for a fade to finish; event 1501 resumes and clears it.
	 */
	public static SceneHandle effectScript;
	
	// 当前与上次的event序号
	public int currentEvent, previousEvent;
	
	// 短信管理
	public static SmsController smsManager=null;
	/**
	 * Script that started a battle through enterBattle or enterBattleBy; the battle branch of
	 * event 1201 resumes it, and menu item 0 holds it before a new game is loaded.
	 */
	SceneHandle pendingScript;
	// 是否战斗赢利
	public boolean isWin = false;

	// 用户名输入框
	public static NameInputDialog nameDialog;

	// 用户名输入 状态机
	public static byte stateNone = 0, stateInput = 1, stateConfirm = 2,
			stateDone = 3;

	/**
	 * Holds one of the four state bytes above; menu item 0 starts a new game only once it equals
	 * stateDone, and reloadScene resets it to stateNone.
	 */
	public static int nameState = stateNone; // 无输入动作, 输入中, 已输入,
											// 已确认模式

	// 用户名是否已创建
	public static boolean nameFlag = false;

	public static String pendingText;

	// 地图跳转阶段
	public static short mapStep = 0;


	/**
	 * Advances every script registered with the shared manager; it needs the constructor to have
	 * assigned scriptManager first.
	 */
	public static void updateScripts() {
		scriptManager.stepAll();
	}

	// 调入配置信息
	public final void loadConfig() {

		// Runs first in the constructor, before the ScriptManager exists, so it only sets static
		// values and reads ini text.
		GameLog.version = "0.63";
		ConfigInit.enableInput();

		TownScene.helpLines = ResourceLoader.loadIni("/phone/help.ini").getLines();
		IniReader iniReader = ResourceLoader.loadIni("/phone/cue.ini");
		// The cue array is sized from the ini's count before copyTo fills it, so it holds exactly
		// that many lines.
		BaseScreen.cueTexts = new String[iniReader
				.getCount()];
		iniReader.copyTo(BaseScreen.cueTexts);

		ResourceLoader.a = true;
		ResourceLoader.logEnabled = true;
		ResourceLoader.c = true;
		ResourceLoader.smsEnabled = true;
		// Copied after logEnabled is set, so GameLog follows that flag; smsEnabled is what sendSms
		// and getSmsState check in onCommand.
		GameLog.enabled = ResourceLoader.logEnabled;

	}
	

	public BeginMidlet() {
		// Assigned before any other step, so getInstance already returns this object while the
		// rest of construction runs.
		instance = this;
		// 调入配置
		loadConfig();

		// The manager must exist before initScenes, which registers the map and event manager with
		// it under their names.
		scriptManager = ScriptManager.getInstance();
		scriptManager.register(this, "main");

		/* 临时变量储存 */
		tempList = new TempList();
		scriptManager.register(tempList, "temp");
		initScenes();
		// -------短信发送实例---------------
		smsManager = new SmsController();
		smsManager.setNavigator(this);
		scriptManager.register(smsManager, "note");
		// ----------------------------------
		initHook();

		// The canvas is created and started only once; a later construction reuses the static
		// canvas.
		if (gameCanvas == null) {
			gameCanvas = new GameCanvas();
			gameCanvas.start();
		}

		// 资源管理器
		ResourceLoader.init();

		// Built after ResourceLoader.init, then loadVolume reads its volume setting before the
		// menu and logo are prepared.
		townScene = new TownScene();
		townScene.setNavigator(this);
		TownScene.loadVolume();

		// showMainMenu only builds the menu and loads its script without showing it; the logo
		// script is loaded afterwards.
		showMainMenu();
		showLogo();

	}

	/**
	 * Builds the menu once with screen id 1101, the same number as the event type whose branch
	 * handles menu choices; later calls do nothing while mainMenu is non-null.
	 */
	public void showMainMenu() {
		// 主菜单
		if (mainMenu == null) {
			mainMenu = new MenuScreen();
			mainMenu.setScreenId(1101);
			mainMenu.setNavigator(this);
			mainMenu.loadScript("/mainMenu.s");

		}
	}

	/**
	 * Resets the event registry and reloads unit registrations from /regActor.s, creates a map
	 * only if none exists, and replaces the event manager; reloadScene calls it again for every
	 * new game.
	 */
	public void initScenes() {
		// 主事件读入
		EventManager.reset();
		EventManager.registerUnits("/regActor.s");

		if (mapScene == null) {
			mapScene = new MapScene();
			scriptManager.register(mapScene, "map");
		}
		// The old manager is released before the new one is registered as "event".
		if (eventManager != null)
			eventManager.release();
		eventManager = new EventManager();

		scriptManager.register(eventManager, "event");

	}

	/**
	 * Reuses the transition scene if present and restarts it; event 1501 nulls it after the fade,
	 * so the next call creates a new one.
	 */
	public void showFadeScene(int effectType, int timeout, int fadeType) {
		if (transitionScene == null) {
			transitionScene = new TransitionScene();
			transitionScene.setScreenId(1501);
			transitionScene.setNavigator(this);
		}
		transitionScene.start(effectType, timeout, fadeType);
		// Clearing the stack first leaves the transition as the only screen shown.
		GameCanvas.clearScreens();
		GameCanvas.showScreen(transitionScene);
	}

	/**
	 * Splits a comma-separated list into options and shows the main dialog (index 0, screen id
	 * 1401) or the second one (index 1, screen id 2001); any other index shows nothing. Example:
	 * "Yes,No" gives two options.
	 */
	public void showChoiceDialog(String dialog, boolean flag, int index) {

		String options[] = StringUtil.split(dialog, ',');

		if (index == 0) {
			// 主对话框
			if (optionDialog == null) {
				optionDialog = new OptionBox();
				optionDialog.setScreenId(1401);
				optionDialog.setNavigator(this);
			}

			optionDialog.a_2 = flag;

			// Each item is one glyph wider than the longest option and four thirds of a glyph
			// tall; with glyphWidth 12 and a longest option of 4 characters that is 60 by 16.
			optionDialog.setItemSize(
					GameCanvas.glyphWidth
							* (StringUtil
									.longest(options) + 1),
					GameCanvas.glyphWidth * 4 / 3);
			// Centres the whole list: on a 240 by 320 screen with 60-wide items and 3 options 16
			// high, the dialog starts at x 90 and y 136.
			optionDialog.setPosition(
					(GameCanvas.screenWidth - optionDialog.itemWidth) / 2,
					(GameCanvas.screenHeight - optionDialog.itemHeight
							* options.length) / 2);

			optionDialog.setMode(index);

			optionDialog.setOptions(options);

			optionDialog.c = 8;
			GameCanvas.showScreen(optionDialog);
		} else if (index == 1) {
			if (secondOptionDialog == null) {
				secondOptionDialog = new OptionBox();
				secondOptionDialog.setScreenId(2001);
				secondOptionDialog.setNavigator(this);
			}
			secondOptionDialog.a_2 = flag;
			secondOptionDialog.setItemSize(
					GameCanvas.glyphWidth
							* (StringUtil
									.longest(options) + 1),
					GameCanvas.glyphWidth * 4 / 3);
			secondOptionDialog.setPosition(
					(GameCanvas.screenWidth - secondOptionDialog.itemWidth) / 2,
					(GameCanvas.screenHeight - secondOptionDialog.itemHeight
							* options.length) / 2);

			secondOptionDialog.setMode(index);
			secondOptionDialog.setOptions(options);
			secondOptionDialog.c = 8;
			GameCanvas.showScreen(secondOptionDialog);
		}
	}

	/**
	 * The logo scene is created once but its script is reloaded on every call; event 1002 releases
	 * and nulls it.
	 */
	public void showLogo() {
		if (logoScene == null) {
			logoScene = new LogoScene();
			logoScene.setNavigator(this);
		}
		logoScene.load("/logo.s");
	}

	/**
	 * Screen id and navigator are assigned on every call because reloadScene and advanceStep
	 * replace mapScene with new instances; keys are cleared before the map is shown.
	 */
	public void showMap() {
		mapScene.setScreenId(1201);
		mapScene.setNavigator(this);
		mapScene.f_2 = false;
		MapScene.clearKeys();
		GameCanvas.showScreen(mapScene);
	}

	/**
	 * Recreates the menu if a branch released it, then selects the given item and shows it.
	 */
	public void showMenu(int index) {
		if (mainMenu == null) {
			showMainMenu();

		}
		mainMenu.setSelectedItem(index);
		GameCanvas.showScreen(mainMenu);
	}

	/**
	 * Sets the static MessageBox timing fields before showing, with timer reset to 0 so each
	 * message counts from zero; timed stays true until the message box branch of event 1201 clears
	 * it.
	 */
	public void showTimedMessage(int messageType, int displayTime,
			String messageText) {
		MessageBox.messageType = messageType;
		MessageBox.timer = 0;

		MessageBox.timed = true;
		MessageBox.displayTime = displayTime;
		showMessageBox(messageText);
	}

	/**
	 * Builds the box once, with a background panel three text lines tall: font height 16 gives
	 * (16+3)*3+10 = 67 pixels.
	 */
	public void showMessageBox(String content) {
		if (messageBox == null) {
			messageBox = new MessageBox();
			messageBox.setBackground(ResourceLoader.instance
					.createPanel(
							GameCanvas.screenWidth - 20,
							(GameCanvas.font.getHeight() + 3) * 3 + 10));
			messageBox.setScreenId(1301);
			messageBox.setNavigator(this);
		}

		// Bounds are recomputed on every call: 20 pixels from the left, above the bottom by three
		// lines plus 12. On a 240 by 320 screen with font height 16 that is y 251, width 164 and
		// height 67.
		messageBox.setBounds(20,
				GameCanvas.screenHeight
						- (GameCanvas.font.getHeight() + 3) * 3
						- 4 - 8, GameCanvas.screenWidth * 3 / 4 - 16,
				(GameCanvas.font.getHeight() + 3) * 3 + 10);

		messageBox.setText(content);
		messageBox.f = 8;
		GameCanvas.showScreen(messageBox);
	}

	protected void startApp() {
		// Resumes the canvas on every start, including after pauseApp, and makes it the current
		// Displayable only when runState is 1.
		gameCanvas.resume();

		if (runState == 1) {
			Display.getDisplay(this).setCurrent(
					gameCanvas);
		}
	}

	protected void pauseApp() {
		GameCanvas.pause();
	}

	protected void destroyApp(boolean unconditional) {
		// Calls notifyDestroyed whatever unconditional is, so the MIDlet ends at once.
		notifyDestroyed();
	}

	/** 获取Mission主类的实例 */
	public static final BeginMidlet getInstance() {
		return instance;
	}

	/** 退出游戏 */
	public void exitGame() {

		// Cleanup runs before the canvas stops; destroyApp is wrapped so an exception is only
		// logged and printed.
		CleanupUtil.cleanup();
		if (runState == 1)
			gameCanvas.stop();

		try {
			destroyApp(true);
		} catch (Exception ex) {
			GameLog.log("BeginMidlet destroyApp wrong");
			ex.printStackTrace();
		}
	}

	// 事件按照case调用不同的场景进行处理

	public void onEvent(int eventType, int arg0, int arg1, String arg2) {

		// Event 1002 returns to the main menu: it removes the town, logo, map and transition
		// screens, releases and nulls the logo and transition scenes, clears the stack, and shows
		// the menu with arg0 selected.
		if (eventType == 1002) {
			if (townScene != null)
				GameCanvas.removeScreen(townScene);
			if (logoScene != null) {
				GameCanvas.removeScreen(logoScene);
				logoScene.release();
				logoScene = null;
			}
			if (mapScene != null) {
			  MapScene.clearUnits();
				mapScene.release();
				GameCanvas.removeScreen(mapScene);
				GameCanvas.f_3=false;
			}
			if (transitionScene != null) {
				GameCanvas.removeScreen(transitionScene);
				TransitionScene.clear();
				transitionScene = null;
			}
			GameCanvas.clearScreens();
			Chip.shown = null;
			GameCanvas.getCanvas().d_3 = false;

			showMenu(arg0);

		} else if (eventType == 1101) {
			// Menu choices: item 0 starts a new game, and any other item removes the menu and
			// opens the town UI for the read or volume entries.
			switch (arg0) {
			case 0:
				// 是否输入用户名 , 无, 新建
				if(nameState == stateDone) {
					
					// holdScript ignores a null pendingScript, as on a first game; the menu is
					// released before /begin.s is loaded by reloadScene.
					holdScript(pendingScript);
					GameCanvas.removeScreen(mainMenu);
					mainMenu.release(true);
					mainMenu = null;
					
					reloadScene("/begin.s");
				}else{
				// Without a confirmed name the dialog is created and shown once; while nameDialog
				// is non-null further selections of item 0 do nothing, and reloadScene nulls it.
				if (nameDialog == null) {

					nameDialog = new NameInputDialog("请输入3个字主角名称:", "墨成", 4);
					nameDialog.show();
				}}
				break;

			default:
				GameCanvas.removeScreen(mainMenu);
				TownScene.loadVolume();
				mapScene.f_2 = false;
				// Other menu entries open the town UI at arg0 8: read-save uses arg1 1 and volume
				// uses arg1 2, matching pageOpen/page in event 1701.
				if (arg0 == MenuScreen.readMsId) {
					onEvent(1701, 8, 1, null);
				} else if (arg0 == MenuScreen.volumeId) {
					onEvent(1701, 8, 2, null);
				}
				break;
			}
		} else if (eventType == 1401) {
			// Stores the chosen index before resuming the waiting script, so a following getSelect
			// call sees the new value.
			GameCanvas.removeScreen(optionDialog);
			selectIndex = arg1;
			if (selectScript != null) {
				selectScript.setDone(true);
				System.out.println("selectKsox =" + selectScript);
				selectScript = null;
			}
		} else if (eventType == 2001) {
			// This branch returns early, so currentEvent and previousEvent are not updated for
			// event 2001.
			GameCanvas.removeScreen(secondOptionDialog);
			secondOptionDialog = null;

			// 从店回城
			if (this.currentEvent == 1701){
				// Applies only when the last recorded event was the town (1701).
				MapScene.instance.f_2=true;
			}
			if (townScene != null) {
				townScene.questionClosed();
				townScene.c_3 = true;
			}
			// arg1 1 keeps the music as it is; any other value restores the track saved in
			// GameCanvas.savedMusic.
			if (arg1 != 1)
				GameCanvas.playMusic(GameCanvas.savedMusic);
			BaseScreen.p = BaseScreen.o;
			GameCanvas.c_4 = false;
			GameCanvas.g_2 = 0;
			return;
		} else if (eventType == 1501) {
			// Resumes the script that started the fade before handling where the fade leads.
			if (effectScript != null)
			{
				
				effectScript.setDone(true);
				effectScript = null;
			}
			// Only arg0 values 2 and 4 clear the transition and bring the map back with f_2 set;
			// other values only resume the script.
			if (arg0 == 2
					|| arg0 == 4) {
				TransitionScene.clear();
				GameCanvas.removeScreen(transitionScene);
				showMap();
				mapScene.f_2 = true;

			}
			// Nulled so the next showFadeScene builds a new transition scene.
			transitionScene = null;
			// This overwrites eventType, so currentEvent ends up as the top screen's screenId rather than
			// 1501.
			eventType = GameCanvas.topScreen().screenId;
		} else if (eventType == 1601) {
			// An arg0 of 1901 means the SMS screen has closed during a battle; its result in arg1
			// sets the battle state before the battle flags are set and input is restored.
			if (arg0 == 1901) {
				GameCanvas.removeScreen(smsManager);
				if (arg1 == 1) {
					// arg1 selects the SMS result for a battle: 1 sets state to 1, 0 sets it to 7,
					// and 2 and 3 call purchaseDone(true) and purchaseDone(false).
					battleScene.reviveTeam();
					battleScene.state = 1;
				}else if(arg1==0){
					battleScene.state=7; 
				} else if (arg1 == 2) {
					battleScene.purchaseDone(true);
					
				} else if (arg1 == 3) {
					battleScene.purchaseDone(false);
					
				}
				 
				GameCanvas.c_4 = false;
				battleScene.g = true;
				battleScene.h = true;

			} else {
				// Otherwise a battle starts: the scene is created once and reused, reset with
				// initFight, and given a script only when arg2 names one.
				if (battleScene == null) {
					battleScene = new BattleScene();
					battleScene.setNavigator(this);
				}
				battleScene.initFight();
				if (arg2 != null) {
					battleScene.script = BeginMidlet
							.loadScript(arg2, battleScene);
				}

				// The map's g, f_2 and h flags are cleared while the battle screen is shown; event
				// 1201 sets them again.
				if (mapScene != null) {
					mapScene.g = false;
					mapScene.f_2 = false;
					mapScene.h = false;
				}
				// 大地图键暂停
				GameFlags.mapKeysEnabled = false;

				// Saves the current music name in GameCanvas.savedMusic so it can be restored after the
				// battle.
				GameCanvas.savedMusic = GameCanvas.music;
				GameCanvas.playMusic("/music/fight.mid"); // 战斗音效
				GameCanvas.showScreen(battleScene);
			}
		} else if (eventType == 1801) {
			GameCanvas.f_4 = arg0;
		} else if (eventType == 1201) {
			// Checks run in this order: arg1 1101 (menu closed), arg1 1601 (battle closed), then
			// currentEvent 1701 (town) or 1901 (SMS), and only after those arg0 1301 for the
			// message box.
			if (arg1 == 1101) {
				GameCanvas.removeScreen(mainMenu);
				mainMenu.release(false);
				mainMenu = null;
				mapScene.f_2 = true;
				mapScene.g = true;
				mapScene.h = true;
				GameCanvas.c_4 = false;
				GameFlags.mapKeysEnabled = true;
			} else if (arg1 == 1601) {

				// A battle counts as won only when state is 6.
				isWin = battleScene.state == 6;
				// 是否战斗失败回到地图
				if (!isWin && BattleScene.mode == 1 && arg0 == 0) {

					// 复活
					if (gameCanvas.d_3 && gameCanvas.e_4 == 0)
						gameCanvas.d_3 = false;
					loadScript("/map/npcss/fuhuo.s", this).call("main");
					GameFlags.mapKeysEnabled = false;
				} else {
					GameFlags.mapKeysEnabled = true;
				}

				// The battle script is released and the screen removed before the music saved at
				// battle start is replayed.
				battleScene.releaseScript();
				GameCanvas.removeScreen(battleScene);

				if (GameCanvas.savedMusic != null)
					GameCanvas.playMusic(GameCanvas.savedMusic);
				mapScene.g = true;
				mapScene.h = true;
				mapScene.f_2 = true;
				// release is called but battleScene is not nulled, so the next battle reuses the
				// same object through initFight.
				battleScene.release();
				 MapScene.resumeTeam();
				// Resumes the script that entered the battle so it can read the outcome through
				// isWin.
				if(pendingScript!=null){
					pendingScript.setDone(true);
					}
			} else if (currentEvent == 1701) {
				GameCanvas.removeScreen(townScene);
				mapScene.f_2 = true;
				mapScene.g = true;
				mapScene.h = true;
				GameCanvas.c_4 = false;
				GameFlags.mapKeysEnabled = true;
			} else if (currentEvent == 1901) {
				GameCanvas.removeScreen(smsManager);
				mapScene.f_2 = true;
				mapScene.g = true;
				mapScene.h = true;
				GameCanvas.c_4 = false;
				GameFlags.mapKeysEnabled = true;
			} else if (arg0 == 1301) {
				if (adviceScript != null)
					adviceScript.setDone(true);// 指令提示
				GameCanvas.removeScreen(messageBox);
				// Speaker words are cleared only for untimed messages or when e_5 is set; e_5 is
				// then reset.
				if (MessageBox.timed == false||MessageBox.e_5) {
					// 设置动作执行完毕

					if (MessageBox.speakerId > 0) {
						// speakerId ranges pick the unit type: 1 to 99 is looked up with findUnit,
						// 100 to 119 maps to a soldier index and 120 and above to a tank index, so
						// 105 goes to soldiers[UnitUtil.soldierIndex(105)].
						if (MessageBox.speakerId < 100)
							MapScene.findUnit(
									MessageBox.speakerId).setWords(null);
						else if (MessageBox.speakerId < 120)
							MapScene.soldiers[UnitUtil
									.soldierIndex(MessageBox.speakerId)]
									.setWords(null);
						else
							MapScene.tanks[UnitUtil
									.tankIndex(MessageBox.speakerId)]
									.setWords(null);
					}
					MessageBox.e_5 = false;
					if (MapScene.c_4 != null)
						MapScene.c_4 = null;
				}
				 // timed and d_3 are reset on every close, so the next message starts untimed
				 // unless showTimedMessage sets it again.
				 MessageBox.timed = false;
				MessageBox.d_3 = false;
				if (MessageBox.b_6 != null) {
					MessageBox.b_6.repair();
					MessageBox.b_6 = null;
				}
				
				
			}
		} else if (eventType == 1701) {
			// 从店直接联通
			if (arg0 == 1901 && arg1 == 0) {
				// Returning from an SMS screen opened from the town: the town flags are set only
				// if the town is still on the screen stack, and the event is recorded before the
				// early return.
				GameCanvas.removeScreen(smsManager);
				if(GameCanvas.screenStack.contains(townScene)){
				TownScene.loadVolume();
				townScene.g = true;
				townScene.h = true;
				townScene.b_3 = true;
				townScene.f_2 = true;
				townScene.c_3 = true;
				MapScene.instance.f_2 = true;}
				previousEvent=this.currentEvent;
				currentEvent=eventType;
				return;
			}
			// Otherwise the town UI opens over a paused map: it is created if missing and reset,
			// arg0 becomes TownScene.panel, and arg1 1 or 2 opens page 0 or 1.
			if (townScene == null) {
				townScene = new TownScene();
				townScene.setNavigator(this);
			}
			TownScene.loadVolume();
			townScene.reset();

			mapScene.g = false;
			mapScene.h = false;
			GameFlags.mapKeysEnabled = false;

			GameCanvas.c_4 = true;
			GameCanvas.showScreen(townScene);

			TownScene.panel = (byte) arg0;
			if (arg1 == 1) {
				townScene.pageOpen = true;
				townScene.page = 0;
			} else if (arg1 == 2) {
				townScene.pageOpen = true;
				townScene.page = 1;
			}

			// Panels 8 and 7 also call readSlots with the same panel number.
			if (arg0 == 8) {
				townScene.readSlots((byte) 8);
			} else if (arg0 == 7)
				townScene.readSlots((byte) 7);

		} else if (eventType == 1901) {

			// The controller is recreated only if missing, and its resources are reloaded on every
			// entry.
			if(smsManager==null){
				smsManager = new SmsController();
				smsManager.setNavigator(this);
			}
			smsManager.initResources();

			// -----------------------其他调用短信的接口-------------------
			if (arg0 == 1601 && arg1 == 0) {
				// Requests from a battle (arg1 0 or 1) or from the town go straight to a fixed
				// menu code, arg0 11 and 14 pass through, and anything else opens the SMS menu and
				// pauses the map.
				smsManager.onMenuEvent((short) 1, (byte) 10);
			} else if (arg0 == 1601 && arg1 == 1) {
				smsManager.onMenuEvent((short) 1, (byte) 13);
			} else if (arg0 == 1701) {
				smsManager.onMenuEvent((short) 1, (byte) 12);
			} else if (arg0 == 11) {
				smsManager.onMenuEvent((short) 1, (byte) 11);
			} else if (arg0 == 14) {
				smsManager.onMenuEvent((short) 1, (byte) 14);
			}else{
			// 菜单选后, 返回地图, 或独立运行, 短信系统
			smsManager.loadSmsMenu();

			mapScene.g = false;
			mapScene.h = false;
			}
			// 大地图键暂停
			GameFlags.mapKeysEnabled = false;

			GameCanvas.c_4 = true;

		}
		// previousEvent takes the old value before currentEvent is overwritten; branches that
		// return early skip this.
		previousEvent=currentEvent;
		currentEvent=eventType;
	}

	/*------------重新加载场景-----------*/
	public void reloadScene(String initFileName) {

		// Starts a new game: units are emptied, play timers reset, scenes and missions reset, and
		// a fresh MapScene replaces the old one before the start script's main runs.
		if (MapScene.units != null) {
			MapScene.units.removeAllElements();
			MapScene.shieldOff = true;
		}
		GameCanvas.playTime = 0L;
		GameCanvas.loadedTime = 0L;

		initScenes();
		TownScene.clearMissions();
		NoteSaver.loadFlags();
		Chip.reset();
		MapScene.newGame();
		// The old map is unregistered before the new one is registered, so "map" names only the
		// fresh instance.
		scriptManager.unregister("map");
		mapScene = null;
		mapScene = new MapScene();
		mapScene.setUp(true);
		scriptManager.register(mapScene, "map");
		GameCanvas.showScreen(mapScene);
		SceneHandle handle = loadScript(
				initFileName, this);
		// loadScript yields null when loading fails; then no start script runs but the map is
		// still shown.
		if (handle != null) {
			handle.call("main");
		}

		// Resetting both makes the next choice of menu item 0 ask for a name again.
		nameDialog = null;
		nameState = stateNone;

	}

	public static SceneHandle loadScript(String string,
			ScriptListener obj) {
		// Wraps ScriptManager.load so that any exception is logged with the path and printed, and
		// the caller gets null.
		SceneHandle handle = null;

		try {
			handle = scriptManager.load(string, obj);

		} catch (Exception ex) {
			GameLog.log("载入脚本错误:" + string);
			ex.printStackTrace();
		}
		return handle;
	}

	// 强制载入的api列表
	public void onCommand(SceneHandle api, String apiName) {

		// Each branch reads its arguments from api in a fixed order, so the script must pass them
		// in that order; unknown names do nothing.
		System.out.println("main callApi:" + apiName);

		if (apiName.startsWith("api1")) {
			handleApi1(api, apiName);
		} else if (apiName.equals("appendMission")) {
			// 增加任务
			String content = api.readString();
			// Arguments arrive as content, mission name, then id, which is why the id is read
			// inside the call after the two strings.
			String missionName = api.readString();
			TownScene.addMission(api.readInt(),
					missionName, content);
		} else if (apiName.equals("updataMission")) {
			// 更新任务
			String content = api.readString();
			String missionName = api.readString();
			TownScene.updateMission(api.readInt(),
					missionName, content);

		} else if (apiName.equals("delMission")) {
			// 删除任务
			TownScene.removeMission(api.readInt());
		} else if (apiName.equals("addMoney")) {

			// Money is capped after adding: 9999990 plus 20 stores 9999999.
			int incomeMoney = api.readInt();
			BalanceHolder.money += incomeMoney;
			if (BalanceHolder.money > 9999999)
				BalanceHolder.money = 9999999;
		}
		// 增加钱，脚本变量
		else if (apiName.equals("addMoneyStr")) {

			String incomeMoney = api.readString();
			// Like addMoney with the amount as text; surrounding spaces are trimmed, and text that
			// is not a number makes parseInt throw NumberFormatException.
			BalanceHolder.money += Integer
					.parseInt(incomeMoney.trim());
			if (BalanceHolder.money > 9999999)
				BalanceHolder.money = 9999999;
		} else if (apiName.equals("getMoney")) {
			System.out.println(BalanceHolder.money);
			api.setResult(BalanceHolder.money);
		} else if (apiName.equals("minusMoney")) {
			int amount = api.readInt();
			// Money is floored after subtracting: 50 minus 80 stores 0.
			BalanceHolder.money -= amount;
			if (BalanceHolder.money < 0)
				BalanceHolder.money = 0;
		} else if (apiName.equals("getMoneyNum")) {
			api.setResult(BalanceHolder.money);
		} else if (apiName.equals("setWordsColor")) {
			MessageBox.textColor = api.readInt();
			MessageBox.highlightColor = api.readInt();
		} else if (apiName.equals("adviceAt")) {
			// 提示信息脚本
			 adviceScript = api;
			 // The advice script is paused here and resumed with setDone(true) when the message box
			 // closes (event 1201 with arg0 1301).
			 adviceScript.setDone(false);
			// Reads the type, then the text, then the display time.
			int messageType = api.readInt();
			String messageText = api.readString();
			showTimedMessage(messageType, api.readInt(),
					messageText);
		} else if (apiName.equals("return")) {
			if (mapScene != null)
				mapScene.resume();
		} else if (apiName.equals("showMap")) {
			showMap();
		} else if (apiName.equals("toSelect")) {
			// The script is paused before the dialog opens and resumed by event 1401 once a choice
			// is made.
			selectScript = api;
			selectScript.setDone(false);
			System.out.println("selectKsox =" + selectScript);
			showChoiceDialog(api.readString(), false, 0);
		} else if (apiName.equals("getSelect")) {
			System.out.println("selectIndex =" + selectIndex);
			api.setResult(selectIndex);
		} else if (apiName.equals("toEffect")) {

			// If a transition is already running, an effect of type 7 returns at once and the
			// script is not paused; the effect type is passed as both effect type and timeout,
			// with 16000 as the fade argument.
			int effectType = api.readInt();

			if (mapScene != null) {
				if (mapScene.i_2 > 0)
					mapScene.i_2 = 0;
			}
			if (TransitionScene.running != null) {
				if (effectType == 7)
					return;
			}
			effectScript = api;
			effectScript.setDone(false);
			// The current map is handed to the transition as its background before the fade
			// starts.
			TransitionScene.background = mapScene;
			GameCanvas.f_3 = false;
			showFadeScene(effectType, effectType, 16000);
		} else if (apiName.equals("toBlack")) {
			 TransitionScene.black
					= api.readBoolean();
			 TransitionScene.clear();
		} else if (apiName.equals("saveRMS")) {
			// Saves to the slot given by the script through MapScene.saveGame with a null first
			// argument.
			int slot = api.readInt();
			MapScene.saveGame(null, slot);
		} else if (apiName.equals("clearScript")) {
			clearScriptState(api);
		}
		// -----------短信功能---------------------------
		else if (apiName.equals("sendSms")) {

			// With SMS off no arguments are read and the script keeps running; with it on, the
			// target number is read before the message text.
			if (ResourceLoader.smsEnabled) {
			String aimPhoneNum = api.readString();
			String sms=api.readString();
				// run() reports the final state to this script, which waits for it
				smsManager.callerScene = api;
				api.setDone(false);
				smsManager.startSend(sms, aimPhoneNum);
			}

			
		} else if (apiName.equals("getSmsState")) {
			// With SMS off no result is set.
			if (ResourceLoader.smsEnabled) {
			api.setResult(smsManager.getSendState()); 
			}
		} else if (apiName.equals("setBlowArea")) {

			
			// Reads x, y, width and height as ints narrowed to short, then the text, before
			// showing the area.
			mapScene.blowX = (short) api.readInt();
			mapScene.blowY = (short) api.readInt();
			mapScene.blowWidth = (short) api.readInt();
			mapScene.blowHeight = (short) api.readInt();
			mapScene.blowText = api.readString();
			mapScene.showBlowArea();
		}
		// 进入战场
		else if (apiName.equals("enterBattle")) {

			// Plain battle mode: mode = 1 is the value event 1201 checks to send a lost fight to
			// the revive script.
			BattleScene.mode = 1;
			// A plain battle uses list mode 0 for enemies, while enterBattleBy uses mode 1 with an
			// explicit id list.
			BattleScene.e_7 = true;
			BattleScene.b_5 = true;
			BattleScene.a_3 = true;
			BattleScene.c_5 = true;
			BattleScene.enemyListMode = 0;

			// onEvent 1601 with arg0 0 starts the battle; the script is then paused and stored so
			// event 1201 can resume it.
			onEvent(1601, 0, 0, null);
			api.setDone(false);
			pendingScript=api;
		} else if (apiName.equals("enterSpecialBattleBy")) {
			// count pairs are read in reverse, each slot taking specialEnemyIds first and then
			// specialEnemyHp; a negative count throws NegativeArraySizeException from new int[].
			short count = (short) api.readInt();
			if (battleScene == null) {

				battleScene = new BattleScene();
				battleScene.setNavigator(this);
			}
			battleScene.specialEnemyHp = new int[count];
			battleScene.specialEnemyIds= new int[count];
			for (int index = count - 1; index >= 0; index--) {
				battleScene.specialEnemyIds[index] = api.readInt();
				battleScene.specialEnemyHp[index] = api
						.readInt();
			}
			BattleScene.a_16 = (short) api.readInt();
			// After the pairs and one more short value, the same api continues as enterBattleBy,
			// so its arguments must follow in the stream.
			onCommand(api, "enterBattleBy");
		} else if (apiName.equals("enterBattleBy")) {
			String scriptPath = null;
			// The optional block is read only when the flag is true; scriptPath stays null
			// otherwise, and event 1601 then loads no battle script.
			if (api.readBoolean()) {
				BattleScene.c_8 = (short) api
						.readInt();
				BattleScene.d_6
						= (short) api.readInt();
				scriptPath = api.readString();
			}
			// mode is taken as given, so only a script passing 1 gets the revive handling of event
			// 1201.
			BattleScene.mode
					= api.readInt();
			BattleScene.e_7 = api.readInt() != 0;
			BattleScene.a_4 = String
					.valueOf(api.readInt());
			BattleScene.b_5 = api.readBoolean();
			BattleScene.c_5 = api.readBoolean();
			BattleScene.a_3 = false;
			// enemyIds is filled in reverse: with enemyCount 3 the first id read lands in index 2.
			int enemyCount = api.readInt();
			BattleScene.enemyListMode = 1;
			BattleScene.enemyIds = null;
			BattleScene.enemyIds =new int[enemyCount] ;
			for (int index = enemyCount - 1; index >= 0; index--) {
				BattleScene.enemyIds[index] = api.readInt();
			}
			// --------主角数据准备-<<<----------
			onEvent(1601, 0, 0, scriptPath);
			// Pausing after onEvent means the script waits until the battle branch of event 1201
			// resumes it through pendingScript.
			api.setDone(false);
			pendingScript=api;
		}
		else if (apiName.equals("isWin")) {
			api.setResultBool(isWin);// 返回脚本结果
		} else if (apiName.equals("reLivePlayer")) {

			// Walks the whole team; team[i][0] is the kind (1 person, 0 tank, as in the other
			// branches) and team[i][1] the index into soldiers or tanks.
			for (int i = 0; i < MapScene.team.length;
					i++) {
				if (MapScene.team[i][0] == 1) {

					// Only entries with kind 1 are people; team[i][1] indexes soldiers. Only units
					// with dead set are revived and reloaded from the UnitUtil tables.
					Soldier player = MapScene.soldiers[MapScene.team[i][1]];
					if (player.dead) {
						// The sprite row comes from the soldier's type, and the current action is
						// set again so the newly loaded sprite shows it.
						int code = UnitUtil.spriteRow(player.getType());
						player
								.revive();
						player
								.setSprite(ResourceLoader
										.loadSprite(UnitUtil.spriteInis[code],
												UnitUtil.spriteImages[code]));
						player.setAction(player.getAction());

					}
				}
			}
		} else if (apiName.equals("reLiveSinglePlayer")) {
			int num = api.readInt();
			// The script passes a team slot, which is mapped here to the soldiers index; that index
			// then also picks the UnitUtil resource row.
			num = MapScene.team[num][1];
			Soldier player = MapScene.soldiers[num];

			if (player.dead) {
				// Unlike reLivePlayer, the resource row is the soldier index itself, not the row
				// from spriteRow.
				int code = num;
				player.revive();
				player
						.setSprite(ResourceLoader.loadSprite(
								UnitUtil.spriteInis[code],
								UnitUtil.spriteImages[code]));
				player.setAction(player.getAction());
			}
		} else if (apiName.equals("killSoldier")) {
			// Matches by unit id rather than index; every person in the team with that id is
			// killed and its sprite removed.
			int soldierId = api.readInt();
			for (int i = 0; i < MapScene.team.length; i++) {
				if (MapScene.team[i][0] == 1) {
					if (MapScene.soldiers[MapScene.team[i][1]].id == soldierId) {
						MapScene.soldiers[MapScene.team[i][1]].kill();
						MapScene.removeSprite(MapScene.team[i][1]);
					}
				}
			}

		} else if (apiName.equals("isDriveTK")) {

			// Answers true as soon as any team entry has kind 0.
			for (int i = 0; i < MapScene.team.length; i++) {
				if (MapScene.team[i][0] == 0) {
					// 有坦克
					api.setResultBool(true);
					return;
				}
			}
			// 没有坦克
			api.setResultBool(false);
		} else if (apiName.equals("repairAllTK")) {

			// A non-negative argument repairs only tanks in the team; a negative one repairs every
			// tank in MapScene.tanks, skipping the loop when tanks is null; standRepaired runs in
			// both cases.
			if (api.readInt() >= 0) {
				// 修复选中的
				for (int i = 0; i < MapScene.team.length; i++) {
					if (MapScene.team[i][0] == 0) {
						MapScene.tanks[MapScene.team[i][1]].repair();
					}
				}

			} else {
				// 修复所有的
				for (int i = 0; MapScene.tanks != null
						&& i < MapScene.tanks.length; i++) {

					MapScene.tanks[i].repair();
				}
			}

			MapScene.standRepaired();
		} else if (apiName.equals("operateHP")) {

			// Type 0 applies changeHp(value) to people only; any other type heals people and each
			// tank's crew, and value is then not used.
			int operateType = api.readInt();
			int value = api.readInt();

			for (int i = 0; i < MapScene.team.length; i++) {

				if (MapScene.team[i][0] == 1) {

					if (operateType == 0)
						MapScene.soldiers[MapScene.team[i][1]].changeHp(value);
					else
						MapScene.soldiers[MapScene.team[i][1]].heal();

				} else if (MapScene.team[i][0] == 0) {
					if (operateType != 0) {
						// 必然回复
						int subId = MapScene.tanks[MapScene.team[i][1]].getCrew();
						if (subId != -1) {
							MapScene.soldiers[subId].heal();

						}
					}
				}

			}

		} else if (apiName.equals("getMaxHp")) {

			// Answers the highest hp among people and tank crews, narrowed to short; an empty team
			// gives 0.
			short maxHp = 0;
			short hp = 0;

			for (int i = 0; i < MapScene.team.length; i++) {

				if (MapScene.team[i][0] == 1) {
					hp = (short) MapScene.soldiers[MapScene.team[i][1]]
							.getHp();
				} else if (MapScene.team[i][0] == 0) {
					// 坦克
					int subId = MapScene.tanks[MapScene.team[i][1]].getCrew();
					if (subId != -1) {
						hp = (short) MapScene.soldiers[subId].getHp();
					}
				}
				if (maxHp < hp)
					maxHp = hp;
			}
			api.setResult(maxHp);

		} else if (apiName.equals("getCostMoney")) {

			int infoType = api.readInt();
			int cost = 0;
			int subId;
			// Example: two people with heal costs 30 and 50 and infoType 1 give 80; an infoType
			// other than 0 or 1 gives 0.
			for (int i = 0; i < MapScene.team.length; i++) {

				// infoType 1 sums the healCost() values of the people, including tank crews; infoType 0
				// sums the repairCost() values of the tanks only.
				if (infoType == 1) {
					if (MapScene.team[i][0] == 1) {
						cost += MapScene.soldiers[MapScene.team[i][1]]
								.healCost();
					} else if (MapScene.team[i][0] == 0) {
						// 坦克
						subId = MapScene.tanks[MapScene.team[i][1]].getCrew();
						if (subId != -1)
							cost += MapScene.soldiers[subId].healCost();
					}
				} else if (infoType == 0) {
					if (MapScene.team[i][0] == 0) {
						// 坦克
						cost += MapScene.tanks[MapScene.team[i][1]].repairCost();
					}
				}

			}
			api.setResult(cost);
		} else if (apiName.equals("getState")) {
			// Answers exactly as getCostMoney, reading the same infoType argument.
			onCommand(api, "getCostMoney");
		} else if (apiName.equals("getTeamDeadNum")) {
			// Counts dead tanks and dead people; entries of any other kind are skipped.
			byte count = 0;
			for (int i = 0; i < MapScene.team.length; i++) {
				switch (MapScene.team[i][0]) {
				case 0: // 坦克
					if (MapScene.tanks[MapScene.team[i][1]].dead)
						count++;
					break;
				case 1: // 人
					if (MapScene.soldiers[MapScene.team[i][1]].dead)
						count++;
					break;
				default:
					break;
				}
			}
			api.setResult(count);

		} else if (apiName.equals("getTeamNum")) {
			// People always count; a tank counts only when alive and crewed, and other kinds are
			// skipped.
			byte count = 0;

			for (int i = 0; i < MapScene.team.length; i++) {
				switch (MapScene.team[i][0]) {
				case 0: // 坦克
					if (!MapScene.tanks[MapScene.team[i][1]].dead
							&& MapScene.tanks[MapScene.team[i][1]].getCrew() != -1)
						count++;
					break;
				case 1: // 人
					count++;
					break;
				default:
					break;
				}
			}
			api.setResult(count);
		} else if (apiName.equals("whiteScreen")) {
			// Starts a flash from frame 0 that lasts the number of frames read.
			GameCanvas.flashOn = true;
			GameCanvas.flashFrame = 0;

			GameCanvas.flashFrames
					= (short) api.readInt();
		} else if (apiName.equals("bIsScreenVibrate")) {
			// Reads amplitude, frames, the on flag, then step; turning shaking off also resets
			// shakenFrames to 0.
			GameCanvas.shakeAmplitude = (short) api
					.readInt();
			 GameCanvas.shakeFrames
					= (short) api.readInt();
			GameCanvas.shaking = api.readBoolean();
			GameCanvas.shakeStep
					= (short) api.readInt();
			if (!GameCanvas.shaking)
				GameCanvas.shakenFrames
						= 0;
		} else if (apiName.equals("playMusic")) {
			String musicName = api.readString();
			// Skips restarting the track that is already playing, since GameCanvas.music holds the
			// current music name.
			if (!musicName.equals(GameCanvas.music)) { // 防止一场戏同时播放同string音乐
				GameCanvas.playMusic(musicName); // 地图音效
			}
		} else if (apiName.equals("stopMusic")) {
			GameCanvas.stopMusic();
		} else if (apiName.equals("wearEquipment")) {
			// Reads location, part and unit id; location 1 uses the soldier bag and 3 the tank
			// bag, and any other location or unknown unit returns without change.
			int bodyLocation = api.readInt();
			int bodyPart = api.readInt();
			int unitId = api.readInt();

			Item[] beingsBagItems = null;
			BalanceHolder beings = null;
			boolean isSoldier = false;

			if (bodyLocation == 1) {
				beingsBagItems = BalanceHolder.soldierBag;
				isSoldier = true;
			} else if (bodyLocation == 3) {
				beingsBagItems = BalanceHolder.tankBag;
				isSoldier = false;
			}

			beings = findUnit(bodyLocation, unitId);

			if (beingsBagItems == null || beings == null)
				return;

			for (int i = 0; i < beingsBagItems.length; i++) {

				if (beingsBagItems[i] == null)
					continue;
				// The first bag item with matching location and part is copied into a new
				// Equipment and applied to the unit, then the loop stops; matching entries must be
				// Equipment for the cast to succeed.
				if (beingsBagItems[i].location == bodyLocation) { // 位置相同
					Equipment equipment = new Equipment();
					((Equipment) beingsBagItems[i])
							.copyTo(equipment);
					if (equipment.part == bodyPart) { // 部位相同
						BalanceHolder.changeEquipment(equipment,
								true, isSoldier /* 直接上士兵身 */, beings, -1);
						break;
					}
				}
			}
		}
		// 脱装备
		else if (apiName.equals("uninstallEquipment")) {
			// Type 0 reads bag index, location and unit number and changes that one slot; type 1
			// strips every team member, including tank crews, passing -1 as the index.
			int operationType = api.readInt();
			boolean isSoldier = false;

			switch (operationType) {
			case 0: // 脱指定装备
				int bagSubIndex = api.readInt();
				int bodyLocation = api.readInt();
				int soldierNo = api.readInt();

				if (bodyLocation == 1) {
					isSoldier = true;
				} else if (bodyLocation == 3) {
					isSoldier = false;
				}

				BalanceHolder.changeEquipment(null, true,
						isSoldier, findUnit(bodyLocation,
								soldierNo), bagSubIndex);

				break;
			case 1: // 脱所有装备

				for (int i = 0; i < MapScene.team.length; i++) {
					switch (MapScene.team[i][0]) {
					case 0:
						BalanceHolder.changeEquipment(null,
								true, false,
								MapScene.tanks[MapScene.team[i][1]], -1);
						int id = MapScene.tanks[MapScene.team[i][1]]
								.getCrew();
						if (id != -1)
							BalanceHolder.changeEquipment(null,
									true, false,
									MapScene.soldiers[id], -1);
						break;
					case 1:
						BalanceHolder.changeEquipment(null,
								true, true,
								MapScene.soldiers[MapScene.team[i][1]], -1);
						break;
					default:
						break;
					}
				}

				break;
			default:
				break;
			}

		}
		// 点game退出游戏
		else if (apiName.equals("toGameMenu")) {
			// Removes the screen held in gameCanvas.a, then runs the same return-to-menu handling
			// as event 1002 with item 0 selected.
			GameCanvas.removeScreen(gameCanvas.a);
			onEvent(1002, 0, 0, null);
		} else if (apiName.equals("getModel")) {
			api.setResult(20);
		}
		// 免费/收费
		else if (apiName.equals("getBuyPlay")) {
			api
					.setResult(SmsController.spareFlag);
		} else if (apiName.equals("setBuyPlay")) {
			SmsController.spareFlag = (byte) api.readInt();
			// Slot 5 of noteStates mirrors spareFlag so NoteSaver.save writes it out.
			SmsController.noteStates[5] = SmsController.spareFlag;
			NoteSaver.save();
		} else if (apiName.equals("addChip")) {

			// Reads the auto-equip flag, then the chip id; each chip adds 5 to Chip.score, and
			// with auto-equip the script waits on a timed message as in adviceAt.
			boolean isAutoEquiped = api.readBoolean();
			short chipId = (short) api.readInt();
			Chip newChip=new Chip(chipId);
			newChip.add() ;
			// 计分累加
			Chip.score += 5;

			if (isAutoEquiped) {
				 adviceScript = api;
				 adviceScript.setDone(false);
				MessageBox.d_3
						= true;
				// 显示提示
				getInstance().showTimedMessage(60, 0,
						"获得：<yellow>" + newChip.name + "<yellow>"
								+ ",已自动装备在您身上." + "可通过调用系统菜单查看该芯片功能");
			}
		} else if (apiName.equals("getChannel")) {
			api.setResult(0);
		} else if (apiName.equals("upLoadScore")) {
			// 上传得分

			String scoreText = api.readString();

			// When missing, the menu is built here without loading its script, then put in state 7
			// with this script as host and shown over a paused map while the script stays paused.
			if (mainMenu == null) {
				mainMenu = new MenuScreen();
				mainMenu.setScreenId(1101);
				mainMenu.setNavigator(this);
				
			}
			api.setDone(false);
			mainMenu.setScriptHost(api);

			mainMenu.state = 7;
			mainMenu.ready = true;
			mainMenu.needRepaint = false;
			mainMenu.h = true;
			MenuScreen.initSynopsis(scoreText);
			mapScene.f_2 = false;
			mapScene.g = false;
			mapScene.h = false;
			GameFlags.mapKeysEnabled = false;

			GameCanvas.showScreen(mainMenu);

		} else if (apiName.equals("getScoreRecord")) {
			api.setResult(Chip.score);
		} else if (apiName.equals("getVersion")) {
			api.setResult(1);
		} else if (apiName.equals("startTempShield")) {
			// 立即手动屏敝
			 SmsController.spareByte = 1;
			 MapScene.shieldOff = false;
			// Slot 8 mirrors the shield byte for saving; shieldOff is set inverse to it.
			SmsController.noteStates[8]
					= SmsController.spareByte;
			NoteSaver.save();
			MapScene.resumeTeam();
		} else if (apiName.equals("closeTempShield")) {
			 SmsController.spareByte = 0;
			SmsController.noteStates[8]
					= SmsController.spareByte;
			MapScene.shieldOff = true;
			NoteSaver.save();
		} else if (apiName.equals("getIsShield")) {

			// 保底屏敝状态
			if (SmsController.shield == 1
					|| SmsController.spareByte == 1) {
				// While shielding is active, the result is true only when shieldOff is false.
				if(MapScene.shieldOff)
					api.setResultBool(false);
				else
					api.setResultBool(true);
			} else
				// 屏敝状态结束
				api.setResultBool(false);

		}
	}

	/** api1 category 1*/
	public void handleApi1(SceneHandle api, String apiName) {
		// Only api1_setMapNameId is handled: a comma list becomes MapScene.mapNames, and other
		// api1 names do nothing.
		if (apiName.equals("api1_setMapNameId")) {
			MapScene.mapNames = StringUtil.split(api.readString(),
					',');
		}
	}

	/** 取目标的引用 */
	private BalanceHolder findUnit(int soldierType,
			int unitId) {
		// Finds the first soldier (type 1) or tank (type 3) with a matching id; any other type, a
		// null array or no match gives null, which wearEquipment checks before use.
		BalanceHolder beings = null;

		if (soldierType == 1) {
			for (int i = 0; MapScene.soldiers != null
					&& i < MapScene.soldiers.length; i++) {
				if (MapScene.soldiers[i].id == unitId) {
					beings = MapScene.soldiers[i];
					break;
				}
			}
		} else if (soldierType == 3) {
			for (int i = 0; MapScene.tanks != null
					&& i < MapScene.tanks.length; i++) {
				if (MapScene.tanks[i].id == unitId) {
					beings = MapScene.tanks[i];
					break;
				}
			}
		}
		return beings;
	}

	/**
	 * With a null script every slot in both ScriptManager tables is cleared; otherwise the slot
	 * whose index equals script.getRunSlot() (first table) or script.getHoldSlot() (second table) is kept, so the
	 * calling script survives.
	 */
	public static void clearScriptState(SceneHandle script) {
		// Temporary values are emptied in both cases. Example: if the script's run slot is 2,
		// runTable[2] and runFlags[2] keep their values while every other slot is cleared.
		TempList.values.removeAllElements();
		if (script == null) {
			for (int i = 0, length = ScriptManager.runTable.length; i < length; i++) {
				ScriptManager.runFlags[i] = false;
				ScriptManager.runTable[i] = null;
			}

			for (int i = 0, length = ScriptManager.holdTable.length; i < length; i++) {
				ScriptManager.holdFlags[i] = false;
				ScriptManager.holdTable[i] = null;
			}
		} else {
			for (int i = 0, length = ScriptManager.runTable.length; i < length; i++) {
				if (script.getRunSlot() == i)
					continue;
				ScriptManager.runFlags[i] = false;
				ScriptManager.runTable[i] = null;
			}

			for (int i = 0, length = ScriptManager.holdTable.length; i < length; i++) {
				if (script.getHoldSlot() == i)
					continue;
				ScriptManager.holdFlags[i] = false;
				ScriptManager.holdTable[i] = null;
			}
		}
	}

	// 释放并退出脚本运行
	public static void releaseScript(SceneHandle script) {

		// 释放临时变量
		TempList.values.removeAllElements();
		// Temporary values are cleared even when script is null; only a non-null script is passed
		// to ScriptManager.release.
		if (script == null)
			return;
		ScriptManager.release(script);
	}

	// 脚本不退出，仅释放权限 相当于从程序运行队列中hold住该脚本 不让脚本往下走
	public static void holdScript(SceneHandle script) {

		// A null script is ignored; a non-null one stays loaded but stops advancing until it is
		// released with setDone(true).
		if (script == null)
			return;
		ScriptManager.hold(script);

	}

	public static void advanceStep(int arg) {
		// Runs one stage of a map change per call, keyed by mapStep, and always increments
		// mapStep, so only calls landing on 0, 4, 6, 8 and 12 do work; the call at step 4 builds
		// the map and leaves mapStep at 5. mapStep is not reset here.
		switch (BeginMidlet.mapStep) {
		case 0:
			// 到街
			if (townScene == null)
				break;
			// Without a town scene step 0 does nothing but mapStep still advances; otherwise the
			// town is removed and the old map unregistered and its units cleared before step 4
			// builds the new map.
			GameCanvas.removeScreen(townScene);
			scriptManager.unregister("map");
			 MapScene.clearUnits();
			break;

		case 4:
			// 初始化新地图
			mapScene = null;
			// Registering under "map" replaces the name freed at step 0, so scripts reach the new
			// instance.
			mapScene = new MapScene();

			scriptManager.register(mapScene, "map");
			break;

		case 6:
			// 去背景
			TransitionScene.clear();
			break;

		case 8:
			// 显示地图
			mapScene.prepare();
			mapScene.show();
			break;

		case 12:
			// Step 12 loads save slot arg; for arg 2 the record name becomes "jb2_game2", and the
			// same arg picks the slot passed to NoteSaver.readProgress and NoteSaver.readPlayTime.
			NoteSaver note = new NoteSaver();
			// Opens the record for the slot, then reads progress, flags and play time for that
			// same slot.
			note.openGame("jb2_game" + arg);
			NoteSaver.readProgress(arg);
			NoteSaver.loadFlags();
			GameCanvas.loadedTime = NoteSaver.readPlayTime((byte) arg);

			BeginMidlet.mapScene.f_2 = true;
			mapScene.g = true;
			mapScene.h = true;

			MapScene.p = 1;

			townScene.pageOpen = true;
			// pageOpen always ends this step false, even though the line above set it true.
			townScene.pageOpen = false;
			// The menu that led to loading is released and nulled, so showMenu would build it
			// again.
			if (mainMenu != null) {
				mainMenu.release(true);
				mainMenu = null;
			}

			// 暂时屏敝
			MapScene.shieldOff = true;
			// 大地图键暂停
			GameFlags.mapKeysEnabled = true;

			// 玩家动画释放
			GameCanvas.playTime = 0L;
			// Set after playTime is zeroed, so both start from 0.
			GameCanvas.getCanvas().c_6
					= GameCanvas.playTime;
			break;
		default:
			break;

		}
		mapStep++;
	}

	private void initHook() {}

}
