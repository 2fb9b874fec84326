/*
 * Stop button listener that passes the clicked view to SystemScanActivity.onViewClicked. Its
 * ButterKnife debouncing base filters out rapid repeat clicks before doClick runs.
 */
package com.dravanex.qnble.demo.view;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SystemScanStopClickListener extends DebouncingOnClickListener {
  final SystemScanActivity_ViewBinding binding;
  final SystemScanActivity activity;

  SystemScanStopClickListener(SystemScanActivity_ViewBinding binding, SystemScanActivity activity) {
    super();
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onViewClicked(view);
  }
}
