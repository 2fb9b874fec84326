/*
 * Lists the body shapes a user can set, each with its numeric value.
 */
package ble.api.constant;

/**
 * 用户体型. SHAPE_NONE means no shape is set.
 */
public enum UserShape {
    SHAPE_NONE(0),
    SHAPE_SLIM(1),
    SHAPE_NORMAL(2),
    SHAPE_STRONG(3),
    SHAPE_PLIM(4);

    private final int value;

    UserShape(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
