/*
 * Starts a new BLE search when clicked: resets the BloodAvtivity's bleManager, starts scanning and
 * posts a status message.
 */
package com.dravanex.qnble.demo.view;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
    final BloodAvtivity activity;

    SearchClickListener(BloodAvtivity bloodAvtivity) {
        this.activity = bloodAvtivity;
    }

    @Override
    public void onClick(View view) {
        // The reset runs before startScan, so the scan begins from the manager's reset state.
        this.activity.bleManager.reset(false);
        this.activity.bleManager.startScan();
        // Message what 0 carries the status text shown while searching.
        this.activity.sendMessage(0, "搜索中");
    }
}
