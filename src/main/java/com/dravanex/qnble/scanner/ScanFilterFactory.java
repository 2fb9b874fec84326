package com.dravanex.qnble.scanner;

import android.bluetooth.le.ScanFilter;

/**
 * Builds a platform ScanFilter from a config. Null fields leave that criterion unset.
 */
public class ScanFilterFactory {
    public static ScanFilter toScanFilter(ScanFilterConfig scanFilterConfig) {
        // The builder keeps a single manufacturer entry, so the second setManufacturerData call,
        // the one with the mask, replaces the first.
        // The builder refuses a null service data UUID, so that criterion is set only with one.
        ScanFilter.Builder builder = new ScanFilter.Builder();
        if (scanFilterConfig.getServiceDataUuid() != null) {
            builder.setServiceData(scanFilterConfig.getServiceDataUuid(), scanFilterConfig.getServiceData());
        }
        return builder.setDeviceAddress(scanFilterConfig.getDeviceAddress())
                .setDeviceName(scanFilterConfig.getDeviceName())
                .setServiceUuid(scanFilterConfig.getServiceUuid(), scanFilterConfig.getServiceUuidMask())
                .setManufacturerData(scanFilterConfig.getManufacturerId(), scanFilterConfig.getManufacturerData())
                .setManufacturerData(scanFilterConfig.getManufacturerId(), scanFilterConfig.getManufacturerData(), scanFilterConfig.getManufacturerDataMask())
                .build();
    }
}
