/*
 * Posts the app id, MAC and name as a form to the registration server on a background thread. The
 * POST uses a 5-second connect timeout, and a reply counts as success only when its JSON field
 * "result" reads 1. On the main thread, success adds the MAC to the shared list. Either way the
 * outcome is stored in BleApi.lastError and passed to the callback.
 */
package ble.api;

import ble.api.constant.BleErrorCode;
import ble.api.listener.BleCallback;
import ble.api.util.AsyncTaskBase;
import ble.util.BleLogger;
import ble.util.ServerSetting;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * Registers a Wi-Fi scale with the registration server (params: appId, mac, name). On result 1
 * the MAC joins the SDK's registered devices and the callback gets OK, otherwise
 * ERROR_REGISTER_DEVICE.
 */
class RegisterDeviceTask extends AsyncTaskBase<String, Integer, Boolean, BleApi> {
    private final BleCallback callback;
    private final List<String> registeredDevices;
    /**
     * Set in doInBackground and read in onPostExecute, so the MAC added to the list is the one
     * sent.
     */
    private String mac;

    RegisterDeviceTask(BleApi target, BleCallback callback, List<String> registeredDevices) {
        super(target);
        this.callback = callback;
        this.registeredDevices = registeredDevices;
    }

    @Override
    protected Boolean doInBackground(BleApi target, String... params) {
        // params must hold appId, mac and name in that order; fewer than three throws before the
        // try and ends the task.
        mac = params[1];
        try {
            // String.valueOf turns a null parameter into the text "null" rather than failing.
            String content = "app_id=" + URLEncoder.encode(String.valueOf(params[0]), "utf-8")
                    + "&mac=" + URLEncoder.encode(String.valueOf(params[1]), "utf-8")
                    + "&name=" + URLEncoder.encode(String.valueOf(params[2]), "utf-8");
            HttpURLConnection connection = (HttpURLConnection) ServerSetting.url(
                    "http://device-api.example/device/register.do").openConnection();
            connection.setConnectTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream os = connection.getOutputStream();
            os.write(content.getBytes("utf-8"));
            os.close();
            // Any status but 200, redirects included, counts as a failed registration without
            // reading the body.
            if (connection.getResponseCode() != 200) {
                return false;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
            StringBuilder buffer = new StringBuilder();
            for (String line; (line = reader.readLine()) != null; ) {
                buffer.append(line);
            }
            // Comparing the text form accepts both a number 1 and a string "1". A reply without
            // "result" throws a JSONException, which the catch turns into false.
            return "1".equals(new JSONObject(buffer.toString()).get("result").toString());
        } catch (Exception e) {
            BleLogger.logToFile("QNBleApi", "注册请求异常：" + e.toString());
            return false;
        }
    }

    @Override
    protected void onPostExecute(BleApi target, Boolean registered) {
        // A null result, as when the target was gone in the background step, counts as failure.
        if (Boolean.TRUE.equals(registered)) {
            // The list belongs to the caller and is not checked, so registering one MAC twice adds
            // it twice.
            registeredDevices.add(mac);
            BleApi.lastError = BleErrorCode.OK;
        } else {
            BleApi.lastError = BleErrorCode.ERROR_REGISTER_DEVICE;
        }
        callback.onResult(BleApi.lastError.getCode(), BleApi.lastError.getMessage());
    }
}
