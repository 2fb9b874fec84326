/*
 * Binds each BloodResult from the scan list to a row showing its name, address and signal
 * strength, using BaseQuickAdapter's view holder.
 */
package com.dravanex.qnble.demo.view;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravanex.health.demo.R;
import com.dravanex.qnble.demo.ble.model.BloodResult;

import java.util.List;

public class DeviceListAdapter extends BaseQuickAdapter<BloodResult, BaseViewHolder> {
    /**
     * layoutResId is passed to BaseQuickAdapter as the layout resource used for each row.
     */
    public DeviceListAdapter(int layoutResId, List<BloodResult> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BloodResult bloodResult) {
        helper.setText(R.id.name, bloodResult.getName());
        helper.setText(R.id.mac, bloodResult.getAddress());
        // The rssi is boxed to match %d. For example, an rssi of -60 shows as "Rssi: -60". The
        // format uses the default locale.
        helper.setText(R.id.rssi, String.format("Rssi: %d", Integer.valueOf(bloodResult.getRssi())));
    }
}
