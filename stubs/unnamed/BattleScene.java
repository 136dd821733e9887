package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * STAND-IN for the game's battle engine, which the project does not hold: a plain fight that
 * keeps the statics and fields that BeginMidlet sets and reads. Each FIRE is one round: every
 * living team member (MapScene.team) beats one enemy, then every enemy still standing takes 10 HP
 * from the first living member. The right soft key opens the in-battle item purchase (event 1901
 * from 1601, arg1 1). state: 0 fighting, 1 revived and fighting, 6 won, 7 lost.
 */
public class BattleScene extends BaseScreen implements ScriptListener {
    public static int mode;
    public static boolean e_7;
    public static boolean b_5;
    public static boolean a_3;
    public static boolean c_5;
    public static int enemyListMode;
    public static short c_8;
    public static short d_6;
    public static String a_4;
    public static int[] enemyIds;
    public static short a_16;
    public int[] specialEnemyIds;
    public int[] specialEnemyHp;
    public int state;
    public SceneHandle script;
    /** The enemies' ids and HP (0: beaten). */
    int[] enemy;
    int[] enemyHp;
    /** Blows each member deals in a round: 2 once the in-battle purchase is taken. */
    private int blows;

    public BattleScene() {
        screenMode = 1;
    }

    /** Creates the fight: the special enemies (with their HP), else the listed enemyIds, else one enemy. */
    public void initFight() {
        if (specialEnemyIds != null) {
            enemy = specialEnemyIds;
            enemyHp = specialEnemyHp;
        } else {
            enemy = enemyListMode == 1 ? enemyIds : new int[1];
            enemyHp = new int[enemy.length];
            for (int i = 0; i < enemy.length; i++) {
                enemyHp[i] = 30;
            }
        }
        state = 0;
        blows = 1;
    }

    /** The team is revived (a paid revive). */
    public void reviveTeam() {
        for (int i = 0; i < MapScene.team.length; i++) {
            member(i).revive();
        }
    }

    /** Back from the in-battle purchase: taken, the team's blows count double. */
    public void purchaseDone(boolean flag) {
        if (flag) {
            blows = 2;
        }
    }

    /** Releases the battle script. */
    public void releaseScript() {
        if (script != null) {
            ScriptManager.release(script);
            script = null;
        }
    }

    /** Frees the fight. */
    public void release() {
        specialEnemyIds = null;
        specialEnemyHp = null;
        enemy = null;
        enemyHp = null;
    }

    private static BalanceHolder member(int i) {
        int[] slot = MapScene.team[i];
        return slot[0] == 1 ? MapScene.soldiers[slot[1]] : MapScene.tanks[slot[1]];
    }

    private static BalanceHolder firstLiving() {
        for (int i = 0; i < MapScene.team.length; i++) {
            if (!member(i).dead) {
                return member(i);
            }
        }
        return null;
    }

    public void update() {
        if (!g || !h) {
            return;
        }
        if (state == 6 || state == 7) {
            navigator.onEvent(1201, 0, 1601, null);
        } else if (KeyState.isPressed(0x20040)) {
            round();
        } else if (KeyState.isPressed(0x80000)) {
            navigator.onEvent(1901, 1601, 1, null);
        }
    }

    private void round() {
        int e = 0;
        for (int i = 0; i < MapScene.team.length; i++) {
            for (int k = 0; k < blows && !member(i).dead; k++) {
                while (e < enemy.length && enemyHp[e] == 0) {
                    e++;
                }
                if (e < enemy.length) {
                    enemyHp[e] = 0;
                }
            }
        }
        boolean won = true;
        for (e = 0; e < enemy.length; e++) {
            if (enemyHp[e] > 0) {
                won = false;
                if (firstLiving() != null) {
                    firstLiving().changeHp(-10);
                }
            }
        }
        if (won) {
            state = 6;
        } else if (firstLiving() == null) {
            g = false;
            h = false;
            navigator.onEvent(1901, 1601, 0, null);
        }
    }

    public void render(Graphics graphics) {
        graphics.setColor(0x402020);
        graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        int y = 4;
        int line = GameCanvas.font.getHeight() + 2;
        for (int i = 0; enemy != null && i < enemy.length; i++, y += line) {
            graphics.setColor(enemyHp[i] > 0 ? 0xff8080 : 0x808080);
            graphics.drawString("\u654c\u4eba" + enemy[i] + " HP " + enemyHp[i], 8, y, Graphics.TOP | Graphics.LEFT);
        }
        y += line;
        for (int i = 0; i < MapScene.team.length; i++, y += line) {
            BalanceHolder unit = member(i);
            graphics.setColor(unit.dead ? 0x808080 : 0xffffff);
            graphics.drawString(unit.name + " HP " + unit.hp + "/" + unit.maxHp, 8, y, Graphics.TOP | Graphics.LEFT);
        }
        graphics.setColor(0xffff00);
        graphics.drawString("FIRE: \u653b\u51fb", 8, GameCanvas.screenHeight - line, Graphics.TOP | Graphics.LEFT);
    }

    public void onCommand(SceneHandle handle, String command) {
    }
}
