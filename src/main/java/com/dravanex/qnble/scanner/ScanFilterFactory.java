package com.dravanex.qnble.scanner;

import android.bluetooth.le.ScanFilter;

/**
 * Builds a platform ScanFilter from a config. Null fields leave that criterion unset.
 */
public class ScanFilterFactory {
    public static ScanFilter toScanFilter(ScanFilterConfig scanFilterConfig) {
        // The builder keeps a single manufacturer entry, so the second setManufacturerData call,
        // the one with the mask, replaces the first.
        return new ScanFilter.Builder().setDeviceAddress(scanFilterConfig.getDeviceAddress())
                .setDeviceName(scanFilterConfig.getDeviceName())
                .setServiceData(scanFilterConfig.getServiceDataUuid(), scanFilterConfig.getServiceData())
                .setServiceUuid(scanFilterConfig.getServiceUuid(), scanFilterConfig.getServiceUuidMask())
                .setManufacturerData(scanFilterConfig.getManufacturerId(), scanFilterConfig.getManufacturerData())
                .setManufacturerData(scanFilterConfig.getManufacturerId(), scanFilterConfig.getManufacturerData(), scanFilterConfig.getManufacturerDataMask())
                .build();
    }
}
