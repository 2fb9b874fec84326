/*
 * Converts density-independent pixels to whole pixels using the screen's display density.
 */
package com.dravanex.qnble.demo.util;

import android.content.Context;

/**
 * 尺寸转换
 **/
public class DensityUtil {

    /**
     * dp转px，四舍五入
     */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating: 15 dp at density 1.5 is 22.5, which gives 23.
        return (int) (dp * density + 0.5f);
    }
}
