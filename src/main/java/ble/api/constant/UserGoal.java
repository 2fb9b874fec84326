/*
 * Lists the goals a user can choose, each with its numeric value.
 */
package ble.api.constant;

/**
 * 用户目标. GOAL_NONE means no goal is set.
 */
public enum UserGoal {
    /**
     * Values start at 10, so they never collide with UserShape's 0 to 4 when ShapeGoalUtils
     * returns one int.
     */
    GOAL_NONE(10),
    GOAL_LOSE_FAT(11),
    GOAL_STAY_HEALTH(12),
    GOAL_GAIN_MUSCLE(13);

    private final int value;

    UserGoal(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
