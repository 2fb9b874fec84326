/*
 * Carries the one MeasuredData captured when save was clicked, so a later reassignment of
 * currentData doesn't change what this upload sends.
 */
package com.dravanex.qnble.demo.view;

import ble.api.MeasuredData;

/**
 * Runs the upload of one measurement on the worker thread that the save button starts.
 */
class UploadRunnable implements Runnable {
    final ConnectActivity activity;
    final MeasuredData data;

    UploadRunnable(ConnectActivity activity, MeasuredData data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void run() {
        activity.uploadMeasurement(data);
    }
}
