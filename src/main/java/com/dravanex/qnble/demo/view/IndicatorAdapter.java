package com.dravanex.qnble.demo.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravanex.health.demo.R;

import ble.api.model.IndicatorData;

/**
 * Adapter over activity.indicators. It reads the list live, so the list must not change without
 * notifying the adapter.
 */
class IndicatorAdapter extends BaseAdapter {
    final ConnectActivity activity;

    IndicatorAdapter(ConnectActivity connectActivity) {
        this.activity = connectActivity;
    }

    @Override
    public int getCount() {
        return activity.indicators.size();
    }

    @Override
    public Object getItem(int i) {
        return activity.indicators.get(i);
    }

    @Override
    public long getItemId(int i) {
        return ((IndicatorData) activity.indicators.get(i)).hashCode();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // A view is inflated only when no recycled view is supplied. The null root means the
            // item layout's own params are not applied.
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_data, null);
        }
        TextView textView = (TextView) view.findViewById(R.id.indicate_nameTv);
        TextView textView2 = (TextView) view.findViewById(R.id.indicate_valueTv);
        TextView textView3 = (TextView) view.findViewById(R.id.indicate_levelTv);
        IndicatorData indicatorData = (IndicatorData) activity.indicators.get(i);
        if (indicatorData != null && !activity.displayedIndicators.contains(indicatorData)) {
            // A row scrolled back into view is already in displayedIndicators and is not added
            // again.
            activity.displayedIndicators.add(indicatorData);
        }
        textView.setText(indicatorData.getName());
        // Types 1, 8 and 13 are shown through formatWeight; all other types show the raw value.
        textView2.setText(!(indicatorData.getType() == 1 || indicatorData.getType() == 8 || indicatorData.getType() == 13) ? String.valueOf(indicatorData.getValue()) : activity.formatWeight(indicatorData.getValue()));
        return view;
    }
}
