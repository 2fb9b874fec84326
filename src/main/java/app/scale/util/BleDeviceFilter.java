/*
 * Classifies BLE scan results as scale types from the device name, advertised service UUIDs,
 * manufacturer company ID and raw advertisement bytes, and reads extra fields from the
 * manufacturer payload. decodeScaleType is the core: isScale and decodeInternalModel both call it,
 * and decodeInternalModel uses its result to pick which payload bytes hold the model. Each method
 * that reads manufacturer data uses only the first manufacturer-specific entry. A result of -1
 * means the device is not a scale.
 */
package app.scale.util;

import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.SparseArray;

import app.scale.ble.BleUuids;

import ble.util.BleLogger;

import com.dravanex.qnble.scanner.ScanRecord;
import com.dravanex.qnble.scanner.BleScanResult;

import java.util.List;

public class BleDeviceFilter {
    /**
     * Returns the company ID key of the first manufacturer-specific entry, or 0 when the record
     * has none.
     */
    public static int decodeCompanyId(ScanRecord record) {
        int companyId = 0;
        SparseArray<byte[]> data = record.getManufacturerSpecificData();
        if (data != null && data.size() > 0) {
            companyId = data.keyAt(0);
            BleLogger.debug("ScaleBleUtils", "decodeCompanyID:" + Integer.toHexString(companyId));
        }
        return companyId;
    }

    public static int decodeScaleType(BleScanResult scanResult) {
        // Devices not named exactly QN-S3, including unnamed ones, must advertise service FFF0,
        // FFE0 or FEB3 and carry company ID 65535 or 424. They are type 130 when payload byte 11
        // equals 48. Otherwise they are type 100, including when the payload has 11 bytes or
        // fewer.
        if (TextUtils.isEmpty(scanResult.getDeviceName()) || !scanResult.getDeviceName().equals("QN-S3")) {
            List<ParcelUuid> uuidList = scanResult.getScanRecord().getServiceUuids();
            if (uuidList == null || (!uuidList.contains(new ParcelUuid(BleUuids.SERVICE_FFF0))
                    && !uuidList.contains(new ParcelUuid(BleUuids.SERVICE_FFE0)) 
                    && !uuidList.contains(new ParcelUuid(BleUuids.SERVICE_FEB3)))) {
                BleLogger.debug("ScaleBleUtils", "不是qnScale--scanResult:" + scanResult);
                return -1;
            }
            
            SparseArray<byte[]> data = scanResult.getScanRecord().getManufacturerSpecificData();
            if (data == null || data.size() <= 0) {
                return -1;
            }
            
            int companyId = decodeCompanyId(scanResult.getScanRecord());
            if (companyId == 65535 || companyId == 424) {
                byte[] manufacturerData = data.valueAt(0);
                if (manufacturerData != null && manufacturerData.length > 11) {
                    if (manufacturerData[11] == 48) {
                        return 130;
                    }
                }
                return 100;
            }
            return -1;
        }
        
        SparseArray<byte[]> data = scanResult.getScanRecord().getManufacturerSpecificData();
        if (data == null || data.size() <= 0) {
            return -1;
        }
        
        int companyId = decodeCompanyId(scanResult.getScanRecord());
        if (companyId == 65535 || companyId == 424) {
            // A QN-S3 record qualifies only if it has more than 30 raw bytes and its first five
            // bytes format as 0201060609. Bit 7 of raw byte 20 then selects 121 over 120; the
            // shift is masked with 1, so negative bytes still test correctly.
            byte[] recordBytes = scanResult.getScanRecord().getBytes();
            if (recordBytes != null && recordBytes.length > 30) {
                if (String.format("%02X%02X%02X%02X%02X", 
                        recordBytes[0], recordBytes[1], recordBytes[2], recordBytes[3], recordBytes[4])
                        .equals("0201060609")) {
                    boolean hasFlag = (recordBytes[20] >> 7 & 1) == 1;
                    if (hasFlag) {
                        return 121;
                    }
                    return 120;
                }
            }
        }
        return -1;
    }

    public static String decodeInternalModel(BleScanResult scanResult) {
        // Returns an empty string for non-scales, and "0000" when the needed payload bytes are
        // missing.
        int scaleType = decodeScaleType(scanResult);
        if (scaleType == -1) {
            BleLogger.logToFile("ScaleBleUtils", "解析内部型号时，校验设备为非公司设备");
            return "";
        }
        
        String model = "0000";
        // Types 120 and 121 keep the model in payload bytes 14 and 13, printed in that order; for
        // example, byte 13 = 0x34 and byte 14 = 0x12 give "1234". Other types print bytes 0 and 1
        // in order.
        if (scaleType != 120 && scaleType != 121) {
            SparseArray<byte[]> data = scanResult.getScanRecord().getManufacturerSpecificData();
            if (data != null && data.size() > 0) {
                byte[] manufacturerData = data.valueAt(0);
                if (manufacturerData != null && manufacturerData.length > 1) {
                    model = String.format("%02X%02X", manufacturerData[0], manufacturerData[1]);
                }
            }
        } else {
            SparseArray<byte[]> data = scanResult.getScanRecord().getManufacturerSpecificData();
            if (data != null && data.size() > 0) {
                byte[] manufacturerData = data.valueAt(0);
                if (manufacturerData != null && manufacturerData.length > 16) {
                    model = String.format("%02X%02X", manufacturerData[14], manufacturerData[13]);
                }
            }
        }
        
        BleLogger.debug("ScaleBleUtils", "decodeInternalModel:" + model);
        return model;
    }

    /**
     * A device counts as discoverable unless payload byte 3 of its first manufacturer entry is 1.
     * Missing or short data leaves it discoverable.
     */
    public static boolean isDiscoverable(ScanRecord record) {
        boolean discoverable = true;
        SparseArray<byte[]> data = record.getManufacturerSpecificData();
        if (data != null && data.size() > 0) {
            byte[] manufacturerData = data.valueAt(0);
            if (manufacturerData != null && manufacturerData.length > 3) {
                if (manufacturerData[3] == 1) {
                    discoverable = false;
                }
            }
        }
        return discoverable;
    }

    public static boolean isScale(BleScanResult scanResult) {
        return decodeScaleType(scanResult) != -1;
    }

}
