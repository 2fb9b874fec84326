/*
 * Turns a user's shape and goal into one int for the measuring code.
 */
package ble.api.util;

import ble.api.constant.UserGoal;
import ble.api.constant.UserShape;

/**
 * 体型和目标: a user sets a shape or a goal, not both.
 */
public final class ShapeGoalUtils {

    /**
     * The shape's value when only a shape is set, else the goal's value (GOAL_NONE's 10 when
     * neither is set); -1 when both are set.
     */
    public static int getShapeGoalType(UserShape shape, UserGoal goal) {
        // For example, SLIM with GOAL_NONE gives 1, NONE with NONE gives 10, and SLIM with
        // LOSE_FAT gives -1.
        if (shape != UserShape.SHAPE_NONE && goal != UserGoal.GOAL_NONE) {
            return -1;
        }
        return shape != UserShape.SHAPE_NONE ? shape.getValue() : goal.getValue();
    }
}
