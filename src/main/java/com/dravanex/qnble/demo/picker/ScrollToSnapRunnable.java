/*
 * Scrolls a SnapScrollView to the top of its selected item and refreshes the items for that
 * position. For example, selectedIndex 3 with itemHeight 40 targets y 120.
 */
package com.dravanex.qnble.demo.picker;

class ScrollToSnapRunnable implements Runnable {
    final SnapScrollView scrollView;

    ScrollToSnapRunnable(SnapScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        int desY = this.scrollView.selectedIndex * this.scrollView.itemHeight;
        this.scrollView.smoothScrollTo(0, desY);
        this.scrollView.refreshItems(desY);
    }
}
