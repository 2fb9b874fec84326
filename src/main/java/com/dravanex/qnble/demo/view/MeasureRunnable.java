package com.dravanex.qnble.demo.view;

/**
 * Runs checkAndUpload on the worker thread that MeasureClickListener starts.
 */
class MeasureRunnable  implements Runnable {
    final MeasureClickListener listener;

    MeasureRunnable(MeasureClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.checkAndUpload();
    }
}
