/*
 * Holds only the click listener and reaches the activity through the listener's activity field
 * when the thread runs.
 */
package com.dravanex.qnble.demo.view;

/**
 * Runs checkAndUpload on the worker thread that BloodSaveClickListener starts.
 */
class BloodUploadRunnable  implements Runnable {
    final BloodSaveClickListener listener;

    BloodUploadRunnable(BloodSaveClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.checkAndUpload();
    }
}
