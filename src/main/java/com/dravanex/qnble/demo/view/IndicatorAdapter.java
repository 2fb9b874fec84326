/*
 * Feeds ConnectActivity's indicators list to a ListView and reads it live on every call, so
 * changes to the list show only after the adapter is told the data changed. Each row the view
 * draws is also recorded once in the activity's displayedIndicators list. Weight-type values are
 * formatted through the activity's formatWeight.
 */
package com.dravanex.qnble.demo.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravanex.health.demo.R;

import ble.api.MeasuredData;
import ble.api.model.IndicatorData;

class IndicatorAdapter extends BaseAdapter {
    final ConnectActivity activity;

    IndicatorAdapter(ConnectActivity connectActivity) {
        this.activity = connectActivity;
    }

    @Override
    public int getCount() {
        // The count is read from the shared list on each call, so it follows the activity's list
        // without a copy.
        return activity.indicators.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.indicators.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the item's hashCode, so two items that hash equal get the same id.
        return activity.indicators.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row is inflated without a parent, so the root layout parameters of item_data are
            // not applied. A recycled convertView is reused as is.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_data, null);
        }
        TextView nameTv = convertView.findViewById(R.id.indicate_nameTv);
        TextView valueTv = convertView.findViewById(R.id.indicate_valueTv);
        TextView levelTv = convertView.findViewById(R.id.indicate_levelTv);
        IndicatorData indicatorData = activity.indicators.get(position);
        if (indicatorData != null && !activity.displayedIndicators.contains(indicatorData)) {
            // A row scrolled back into view is already in displayedIndicators and is not added
            // again.
            activity.displayedIndicators.add(indicatorData);
        }
        nameTv.setText(indicatorData.getName());
        // Three types use activity.formatWeight: MeasuredData.TYPE_WEIGHT and the raw types 8 and
        // 13. Every other type shows String.valueOf of its value.
        valueTv.setText(!(indicatorData.getType() == MeasuredData.TYPE_WEIGHT || indicatorData.getType() == 8 || indicatorData.getType() == 13) ? String.valueOf(indicatorData.getValue()) : activity.formatWeight(indicatorData.getValue()));
        return convertView;
    }
}
