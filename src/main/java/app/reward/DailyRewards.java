package app.reward;

/**
 * Hints granted on each day of the five-day streak.
 */
public class DailyRewards {
    public static final int[] amounts = {1, 2, 3, 4, 5};
}
