/*
 * Binds views from the scan layout into ScanActivity's fields and connects the settings, start and
 * stop views to their own click listeners. The constructor looks up each view by id and keeps its
 * own references to the three clickable views. unbind uses those references to detach the
 * listeners, then clears every field it set. unbind assumes the constructor completed, since it
 * dereferences those views without checks.
 */
package com.dravanex.qnble.demo.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravanex.health.demo.R;

public class ScanActivity_ViewBinding implements Unbinder {
  private ScanActivity activity;

  private View settingView;
  private View scanButtonView;
  private View stopButtonView;

  public ScanActivity_ViewBinding(final ScanActivity activity, View view) {
    this.activity = activity;

    // findRequiredView throws if the id is absent from the layout, and the description string
    // names the field and method in that error. castView then fails if the view is not the
    // expected type.
    View scanSetting = Utils.findRequiredView(view, R.id.scan_setting, "field 'mScanSetting' and method 'onViewClicked'");
    activity.mScanSetting = Utils.castView(scanSetting, R.id.scan_setting, "field 'mScanSetting'", TextView.class);
    this.settingView = scanSetting;
    // Each clickable view gets a separate listener built with both this binding and the activity.
    settingView.setOnClickListener(new ScanSettingClickListener(this, activity));
    View scanBtn = Utils.findRequiredView(view, R.id.scanBtn, "field 'mScanBtn' and method 'onViewClicked'");
    activity.mScanBtn = Utils.castView(scanBtn, R.id.scanBtn, "field 'mScanBtn'", Button.class);
    this.scanButtonView = scanBtn;
    scanButtonView.setOnClickListener(new ScanStartClickListener(this, activity));
    View stopBtn = Utils.findRequiredView(view, R.id.stopBtn, "field 'mStopBtn' and method 'onViewClicked'");
    activity.mStopBtn = Utils.castView(stopBtn, R.id.stopBtn, "field 'mStopBtn'", Button.class);
    this.stopButtonView = stopBtn;
    stopButtonView.setOnClickListener(new ScanStopClickListener(this, activity));
    // These views are only assigned and have no click handling, so unbind just nulls the fields.
    activity.mScanMeasuringInfo = Utils.findRequiredViewAsType(view, R.id.scan_measuring_info, "field 'mScanMeasuringInfo'", TextView.class);
    activity.mListView = Utils.findRequiredViewAsType(view, R.id.listView, "field 'mListView'", ListView.class);
    activity.nameTv = Utils.findRequiredViewAsType(view, R.id.nameTv, "field 'nameTv'", TextView.class);
    activity.modelTv = Utils.findRequiredViewAsType(view, R.id.modelTv, "field 'modelTv'", TextView.class);
    activity.macTv = Utils.findRequiredViewAsType(view, R.id.macTv, "field 'macTv'", TextView.class);
    activity.rssiTv = Utils.findRequiredViewAsType(view, R.id.rssiTv, "field 'rssiTv'", TextView.class);
    activity.lvHeadLay = Utils.findRequiredViewAsType(view, R.id.lvHeadLay, "field 'lvHeadLay'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    activity.mScanSetting = null;
    activity.mScanBtn = null;
    activity.mStopBtn = null;
    activity.mScanMeasuringInfo = null;
    activity.mListView = null;
    activity.nameTv = null;
    activity.modelTv = null;
    activity.macTv = null;
    activity.rssiTv = null;
    activity.lvHeadLay = null;

    // Listeners are detached before the references are dropped, so the views no longer hold
    // listeners that were built with the activity.
    settingView.setOnClickListener(null);
    settingView = null;
    scanButtonView.setOnClickListener(null);
    scanButtonView = null;
    stopButtonView.setOnClickListener(null);
    stopButtonView = null;
  }
}
