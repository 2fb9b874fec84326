/*
 * Runs Wi-Fi provisioning on top of QNDecoder's packet handling. startWifiConfig checks the SSID
 * and key, splits them into chunks and starts RetryStartTask. The scale's acknowledgements then
 * pace the exchange: 97 starts the SSID chunks (98) and each 99 asks for the next. After the last,
 * a key header (100) goes out, 101 starts the key chunks (102) and 103 asks for more. 104 and 108
 * report the outcome, and any acknowledgement whose byte 2 is not 1 sets failure state 21.
 */
package app.scale.protocol.decoder;

import android.bluetooth.BluetoothGattCharacteristic;
import android.text.TextUtils;

import com.dravanex.scale.model.DeviceInfo;
import com.dravanex.scale.model.BleUser;

import java.util.ArrayList;

import app.scale.protocol.CommandBuilder;

import ble.util.BleLogger;

import app.scale.registry.BleConnection;

import app.scale.ble.BleUuids;

import app.scale.util.UuidUtils;

/**
 * 扩展自 {@link QNDecoder}，支持体脂秤的 Wi-Fi 配网流程。
 */
public class WifiDecoder extends QNDecoder implements BleConnection {

    /**
     * Start attempts left; reset to 3 by startWifiConfig and by each type-97 reply.
     */
    int retryCount = 3;

    /**
     * Null until startWifiConfig runs; RetryStartTask sends its size.
     */
    ArrayList<byte[]> ssidChunks;

    /** 当前已发送的分包序号 */
    int sentIndex;

    private ArrayList<byte[]> pwdChunks;
    /**
     * Sent as the two parameters of the type-100 key header.
     */
    private int configX;
    private int configY;

    Runnable retryTask = new RetryStartTask(this);

    public WifiDecoder(DeviceInfo info, BleUser user, WifiCallback callback) {
        super(info, user, callback);
    }

    /**
     * Sends the chunk at sentIndex as type 98 (SSID) or 102 (key), using the incremented index as
     * code, so the first chunk is numbered 1. An empty list or a used-up cursor is only logged.
     */
    private void sendChunk(boolean isSsid) {
        int type = isSsid ? 98 : 102;
        ArrayList<byte[]> list = isSsid ? ssidChunks : pwdChunks;
        if (null == list || list.isEmpty()) {
            //构造数据异常
            BleLogger.logToFile("DoubleDecoderImpl", "构建WIFI配网命令数据异常");
            return;
        }
        if (sentIndex > list.size() - 1) {
            BleLogger.logToFile("DoubleDecoderImpl", "构建WIFI配网命令条数异常");
            return;
        }
        byte[] chunk = list.get(sentIndex);
        int[] params = UuidUtils.toIntArray(chunk);
        //索引加1，用来告诉硬件现在发的是前面第几条命令
        sentIndex++;
        byte[] data = CommandBuilder.buildPacket(type, sentIndex, params);
        wifiCallback.onSendBytes(data);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
        // The parent handles every packet first, so a type-18 frame has already updated deviceType
        // and sent the config before the Wi-Fi bit is checked.
        super.onCharacteristicChanged(characteristic);
        byte[] value = characteristic.getValue();
        if (value == null) {
            return;
        }
        if (characteristic.getUuid().equals(BleUuids.CHAR_FFE2) && value.length == 1) {
            //状态通知已由父类处理
            return;
        }
        byte packetType = value[0];
        switch (packetType) {
            case 18:
                if (value.length < 15) {
                    return;
                }
                // When bit 7 of flag byte 10 is clear, the state moves to 23; when it is set, the
                // state is left alone.
                boolean wifiSet = (value[10] >> 7 & 0x01) == 1;
                if (wifiSet) {
                    return;
                }
                setState(23);
                break;
            case 97:
                // The start command was answered, so the retry chain stops and its budget is
                // restored whatever the status.
                retryCount = 3;
                handler.removeCallbacks(retryTask);
                if (value[2] != 1) {
                    setState(21);
                    return;
                }
                sendChunk(true);
                break;
            case 99:
                if (value[2] != 1) {
                    setState(21);
                    return;
                }

                if (null == ssidChunks) {
                    return;
                }

                // An acknowledgement that arrives before any chunk was sent is ignored.
                if (sentIndex == 0) {
                    return;
                }

                if (sentIndex == ssidChunks.size()) {
                    //发送所有设置wifi名字的命令
                    BleLogger.debug("DoubleDecoderImpl", "发送所有设置wifi名字的命令");
                    if (null == pwdChunks || pwdChunks.isEmpty()) {
                        setState(21);
                        return;
                    }
                    //发送秘钥
                    sentIndex = 0;
                    byte[] data = CommandBuilder.buildPacket(100, pwdChunks.size(), configX, configY);
                    wifiCallback.onSendBytes(data);
                } else {
                    sendChunk(true);
                }
                break;
            case 103:
                if (value[2] != 1) {
                    setState(21);
                    return;
                }

                if (null == pwdChunks) {
                    return;
                }

                if (sentIndex == 0) {
                    return;
                }

                // After the last key chunk nothing more is sent; the 104 or 108 reply concludes.
                if (sentIndex == pwdChunks.size()) {
                    //发送所有设置wifi秘钥的命令
                    BleLogger.debug("DoubleDecoderImpl", "发送所有设置wifi秘钥的命令");
                } else {
                    sendChunk(false);
                }
                break;
            case 101:
                if (value[2] != 1) {
                    setState(21);
                    return;
                }
                sendChunk(false);
                break;
            case 108:
                setState(value[2] != 1 ? 25 : 24);
                break;
            case 104:
                if (value[2] == 1) {
                    setState(22);
                } else {
                    setState(21);
                }
                // The status byte is echoed as the code of a type-105 packet.
                byte[] data = CommandBuilder.buildPacket(105, value[2]);
                wifiCallback.onSendBytes(data);
                break;
            default:
                break;
        }

    }

    /**
     * 发送WiFI名称和秘钥，给到体脂秤，让体脂秤连接WiFi
     *
     * @param ssid  wifi名称
     * @param key   Wi-Fi密码
     * @param configX Wi-Fi配置参数X
     * @param configY Wi-Fi配置参数Y
     */
    @Override
    public boolean startWifiConfig(String ssid, String key, int configX, int configY) {
        if (ssid == null) {
            setState(201);
            return false;
        }

        // An empty or null key is replaced by a fixed eight-character default.
        if (TextUtils.isEmpty(key)) {
            key = "12345678";
        }

        // Limits count bytes in the platform default charset, so multi-byte characters count more
        // than once: SSID at most 32 (else 201), key 8 to 64 (else 202).
        byte[] ssidBytes = ssid.getBytes();
        byte[] keyBytes = key.getBytes();
        if (ssidBytes.length > 32) {
            setState(201);
            return false;
        }

        if (keyBytes.length < 8 || keyBytes.length > 64) {
            setState(202);
            return false;
        }

        ssidChunks = UuidUtils.splitArray(ssidBytes, 16, 16);
        pwdChunks = UuidUtils.splitArray(keyBytes, 16, 16);
        this.configX = configX;
        this.configY = configY;

        //现在的状态是wifi配网的第一个状态
        setState(20);
        // The first start command is sent right away; later retries follow at 400 ms intervals,
        // with the full budget of three for each configuration.
        retryCount = 3;
        handler.post(retryTask);
        return true;
    }
}
