package unnamed;

/**
 * A person of the team.
 */
public class Soldier extends BalanceHolder {
}
