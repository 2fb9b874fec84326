/*
 * Binds the system scan layout into SystemScanActivity the same way. It assigns settings, start
 * and stop views with listeners, plus the info text and list. unbind detaches those three
 * listeners through the stored references and nulls every bound field. unbind must follow a
 * completed constructor, because it uses the stored views without checks.
 */
package com.dravanex.qnble.demo.view;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravanex.health.demo.R;

public class SystemScanActivity_ViewBinding implements Unbinder {
  private SystemScanActivity activity;

  private View settingView;
  private View scanButtonView;
  private View stopButtonView;

  public SystemScanActivity_ViewBinding(final SystemScanActivity activity, View view) {
    this.activity = activity;

    // A missing id or a view of the wrong type throws here, and the description string names the
    // field and method in the error.
    View scanSetting = Utils.findRequiredView(view, R.id.scan_setting, "field 'mScanSetting' and method 'onViewClicked'");
    activity.mScanSetting = Utils.castView(scanSetting, R.id.scan_setting, "field 'mScanSetting'", TextView.class);
    this.settingView = scanSetting;
    settingView.setOnClickListener(new SystemScanSettingClickListener(this, activity));
    View scanBtn = Utils.findRequiredView(view, R.id.scanBtn, "field 'mScanBtn' and method 'onViewClicked'");
    activity.mScanBtn = Utils.castView(scanBtn, R.id.scanBtn, "field 'mScanBtn'", Button.class);
    this.scanButtonView = scanBtn;
    scanButtonView.setOnClickListener(new SystemScanStartClickListener(this, activity));
    View stopBtn = Utils.findRequiredView(view, R.id.stopBtn, "field 'mStopBtn' and method 'onViewClicked'");
    activity.mStopBtn = Utils.castView(stopBtn, R.id.stopBtn, "field 'mStopBtn'", Button.class);
    this.stopButtonView = stopBtn;
    stopButtonView.setOnClickListener(new SystemScanStopClickListener(this, activity));
    // These two views take no clicks, so no reference to them is kept for unbind.
    activity.mScanMeasuringInfo = Utils.findRequiredViewAsType(view, R.id.scan_measuring_info, "field 'mScanMeasuringInfo'", TextView.class);
    activity.mListView = Utils.findRequiredViewAsType(view, R.id.listView, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    activity.mScanSetting = null;
    activity.mScanBtn = null;
    activity.mStopBtn = null;
    activity.mScanMeasuringInfo = null;
    activity.mListView = null;

    // Detaching before nulling stops the views from holding listeners that still refer to the
    // activity.
    settingView.setOnClickListener(null);
    settingView = null;
    scanButtonView.setOnClickListener(null);
    scanButtonView = null;
    stopButtonView.setOnClickListener(null);
    stopButtonView = null;
  }
}
