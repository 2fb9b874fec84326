/*
 * Lazily created singleton: the nested Holder builds the only instance on the first getInstance
 * call, and class initialisation runs that once.
 */
package app.scale.rating;

/**
 * 提供体脂/BMI 评级策略的持有者，目前采用简易懒加载实现。
 */
public class RatingHolder {

    private Rating rating;

    private RatingHolder() { }

    public Rating getRating() { return rating; }

    private static class Holder {
        private static RatingHolder INSTANCE = new RatingHolder();
    }

    public static RatingHolder getInstance() {
        return Holder.INSTANCE;
    }
}
