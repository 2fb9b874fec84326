/*
 * Polls a SnapScrollView to detect when scrolling ends. While the position keeps changing, it
 * stores it and reposts scrollerTask after checkDelay. Once two checks match, it snaps to the
 * nearest item and calls notifySelected.
 */
package com.dravanex.qnble.demo.picker;

class SnapScrollRunnable implements Runnable {
    final SnapScrollView scrollView;

    SnapScrollRunnable(SnapScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        int currentScrollY = this.scrollView.getScrollY();
        if (this.scrollView.lastScrollY == currentScrollY) { //如果在滚动停止之后再等待一段时间，确认滚动已结束
            // 最后停留的位置，可能在 半刻度位置，将其 进行计算调整滚动的位置到 刻度线位置
            int mod = this.scrollView.lastScrollY % this.scrollView.itemHeight;

            int desY;
            // Remainders above half an item round up and the rest round down. With itemHeight 40,
            // y 150 selects 4 and scrolls to 160, while y 140 selects 3 and scrolls to 120.
            if (mod > this.scrollView.itemHeight / 2) {
                this.scrollView.selectedIndex = this.scrollView.lastScrollY / this.scrollView.itemHeight + 1;
                desY = this.scrollView.lastScrollY - mod + this.scrollView.itemHeight;
            } else {
                this.scrollView.selectedIndex = this.scrollView.lastScrollY / this.scrollView.itemHeight;
                desY = this.scrollView.lastScrollY - mod;
            }
            this.scrollView.smoothScrollTo(0, desY);

            this.scrollView.notifySelected();
        } else {
            this.scrollView.lastScrollY = this.scrollView.getScrollY();
            this.scrollView.postDelayed(this.scrollView.scrollerTask, this.scrollView.checkDelay);
        }
    }
}
