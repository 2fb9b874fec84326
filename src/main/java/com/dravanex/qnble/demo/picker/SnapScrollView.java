/*
 * A vertical ScrollView wheel whose single child column holds one fixed-height TextView per item,
 * plus blank padding rows. The view is sized to show the selected row and OFFSET rows on each
 * side. setItems rebuilds the rows and calls setSelection, which records selectedIndex, recolors
 * the rows and posts a ScrollToSnapRunnable. Scrolling recolors through onScrollChanged, and
 * lifting a finger posts scrollerTask; notifySelected reports selectedIndex to the listener.
 */
package com.dravanex.qnble.demo.picker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravanex.qnble.demo.util.DensityUtil;

import java.util.List;

/**
 * 滚轮：松手后停在最近的一项上，选中项居中并着色
 */
public class SnapScrollView extends ScrollView {

    /**
     * 选中项上下各显示的项数
     */
    static final int OFFSET = 1;

    /**
     * Row height in pixels, converted once from 40 dp at construction.
     */
    int itemHeight;
    /**
     * Index into the item list, not counting the leading blank rows.
     */
    int selectedIndex;
    int lastScrollY;
    int checkDelay = 50;
    int themeColor = Color.BLACK;
    Runnable scrollerTask = new SnapScrollRunnable(this);
    OnSelectedListener listener;
    final LinearLayout itemsLayout;

    public SnapScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        itemHeight = DensityUtil.dp2px(context, 40);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(itemsLayout);
    }

    /**
     * 设置各项文字，空白项补在首尾，使首项和末项也能居中
     */
    void setItems(List<String> items, int index) {
        itemsLayout.removeAllViews();
        // With 3 items and OFFSET 1, this makes 5 rows: a blank row, the 3 items, then another
        // blank row.
        for (int i = -OFFSET; i < items.size() + OFFSET; i++) {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(16);
            textView.setText(i < 0 || i >= items.size() ? "" : items.get(i));
            itemsLayout.addView(textView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
        }
        // Needs layout params already set, as for a view inflated from XML; with OFFSET 1 the view
        // is three rows tall.
        getLayoutParams().height = itemHeight * (OFFSET * 2 + 1);
        setSelection(index);
    }

    void setSelection(int index) {
        selectedIndex = index;
        // Colors the rows for the target position right away, before the scroll itself happens.
        refreshItems(index * itemHeight);
        post(new ScrollToSnapRunnable(this));
    }

    /**
     * 按滚动位置给居中项着色
     */
    void refreshItems(int scrollY) {
        // Rounds to the nearest row, then skips the leading blanks: with itemHeight 120 and
        // scrollY 250, (250 + 60) / 120 = 2, and adding 1 gives child 3, which is the third item.
        int center = (scrollY + itemHeight / 2) / itemHeight + OFFSET;
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            ((TextView) itemsLayout.getChildAt(i)).setTextColor(i == center ? themeColor : Color.GRAY);
        }
    }

    void notifySelected() {
        if (listener != null) {
            listener.onSelected(selectedIndex);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshItems(t);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            lastScrollY = getScrollY();
            // Saves the position at release for scrollerTask, which is posted checkDelay (50) ms
            // later.
            postDelayed(scrollerTask, checkDelay);
        }
        return super.onTouchEvent(ev);
    }

    interface OnSelectedListener {
        void onSelected(int index);
    }
}
