/*
 * Reset button handler that disconnects the BLE device, clears the shown text and returns the
 * screen to the device list.
 */
package com.dravanex.qnble.demo.view;

import android.view.View;
import android.widget.LinearLayout;

import com.dravanex.health.demo.R;

class BloodResetClickListener implements View.OnClickListener {
  final BloodAvtivity activity;

  BloodResetClickListener(BloodAvtivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    this.activity.bleManager.disconnect();
    this.activity.contextText.setText(null);
    this.activity.deviceListLayout.setVisibility(View.VISIBLE);
    this.activity.measureLayout.setVisibility(View.GONE);
    // These are the rows that message code 5 makes visible. Hiding them stops old readings from
    // showing before the next measurement.
    LinearLayout systolic_pressure = activity.findViewById(R.id.sys_line);
    LinearLayout diastolic_pressure = activity.findViewById(R.id.dia_line);
    LinearLayout pulse = activity.findViewById(R.id.pulse_line);
    systolic_pressure.setVisibility(View.GONE);
    diastolic_pressure.setVisibility(View.GONE);
    pulse.setVisibility(View.GONE);
  }
}
