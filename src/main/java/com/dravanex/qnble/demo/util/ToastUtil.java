/*
 * Shows short custom toasts one at a time. Each call cancels the previous toast, builds a new one
 * around a styled TextView and shows it. LOCK serializes callers, so only one caller at a time
 * swaps currentToast.
 */
package com.dravanex.qnble.demo.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 自定义toast
 **/
public class ToastUtil {

    private static final Object LOCK = new Object();
    static Toast currentToast;

    /**
     * 创建自定义的Toast
     */
    static TextView createToastView(Context context) {
        TextView textView = new TextView(context);
        textView.setPaddingRelative(DensityUtil.dp2px(context, 5), DensityUtil.dp2px(context, 5), DensityUtil.dp2px(context,
                5), DensityUtil.dp2px(context, 5));
        textView.setGravity(Gravity.CENTER);
        // Opaque grey background (alpha ff). Padding and corner radius both use
        // DensityUtil.dp2px(context, 5).
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(0xff5d5b5b);//颜色
        gradientDrawable.setCornerRadius(DensityUtil.dp2px(context, 5));//圆角
        textView.setBackground(gradientDrawable);
        // setTextSize without a unit uses scaled pixels.
        textView.setTextSize(14);
        textView.setTextColor(Color.WHITE);
        return textView;
    }

    public static void showToast(Context context, String message) {
        synchronized (LOCK) {
            if (currentToast != null) {
                // Cancelling first removes the earlier toast, so messages do not queue up behind
                // it.
                currentToast.cancel();
            }
            currentToast = new Toast(context);
            TextView textView = createToastView(context);
            textView.setText(message);
            currentToast.setView(textView);
            currentToast.setDuration(Toast.LENGTH_SHORT);
            currentToast.show();
        }
    }


}
