package unnamed;

/**
 * A person of the team.
 */
public class Soldier extends BalanceHolder {
    public Soldier(int id, int type, String name, int maxHp) {
        super(id, type, name, maxHp);
    }

    /** What healing costs; one who is down costs the full HP. */
    public int healCost() {
        // Healing a downed soldier costs maxHp whatever hp shows. Otherwise it costs the missing
        // HP: 100 max and 70 hp cost 30.
        return dead ? maxHp : maxHp - hp;
    }
}
