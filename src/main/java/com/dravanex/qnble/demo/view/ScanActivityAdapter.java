/*
 * Supplies the rows of a ListView from ScanActivity's devices list. The list is read again on
 * every call and no copy is kept, so the activity has to call notifyDataSetChanged after each
 * change. ScanCallbackListener does this.
 */
package com.dravanex.qnble.demo.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ble.api.BleDevice;

import com.dravanex.health.demo.R;

class ScanActivityAdapter extends BaseAdapter {
    final ScanActivity activity;

    ScanActivityAdapter(ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return this.activity.devices.size();
    }

    @Override
    public Object getItem(int position) {
        return this.activity.devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the device's hashCode, so equal devices share an id. BaseAdapter's
        // default of no stable ids is left as is.
        return this.activity.devices.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is given; only a missing row is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device, null);
        }
        TextView nameTv = convertView.findViewById(R.id.nameTv);
        TextView modelTv = convertView.findViewById(R.id.modelTv);
        TextView macTv = convertView.findViewById(R.id.macTv);
        TextView rssiTv = convertView.findViewById(R.id.rssiTv);
        ImageView deviceType = convertView.findViewById(R.id.deviceType);
        BleDevice item = this.activity.devices.get(position);
        nameTv.setText(item.getName());
        modelTv.setText(item.getModel());
        macTv.setText(item.getMac());
        rssiTv.setText(String.valueOf(item.getRssi()));
        // Type 130 shows the wifi icon; every other type, for example 0, gets the arrow.
        deviceType.setImageResource(item.getType() == 130 ? R.drawable.wifi_icon : R.drawable.system_item_arrow);
        return convertView;
    }
}
