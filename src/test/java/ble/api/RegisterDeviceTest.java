/*
 * Checks BleApi.registerDevice against a local StandInServer that counts requests per path and
 * keeps the registered addresses. Each device is built by writing a Parcel field by field, so the
 * write order must match what BleDevice's Parcel constructor reads. The test registers one
 * address, repeats it, tries a type 120 device, then stops the server and tries a new address.
 */
package ble.api;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import ble.api.constant.BleErrorCode;
import ble.api.listener.BleCallback;

import com.dravanex.qnble.demo.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** BleApi.registerDevice against the stand-in registration server. */
@RunWith(RobolectricTestRunner.class)
public class RegisterDeviceTest {

    static BleDevice device(String mac, int type) {
        Parcel parcel = Parcel.obtain();
        parcel.writeString(mac);
        parcel.writeString("QN-Scale");
        parcel.writeString("0001");
        parcel.writeInt(-50);
        // The type decides whether registration is allowed: 130 is accepted and 120 is refused
        // with ERROR_DEVICE_TYPE.
        parcel.writeInt(type);
        parcel.writeInt(1);
        parcel.writeByte((byte) 1);
        // Rewinds so the constructor reads from the first field.
        parcel.setDataPosition(0);
        return new BleDevice(parcel);
    }

    @Test
    public void registersOnceThenAnswersOkWithoutRequest() throws Exception {
        StandInServer server = StandInServer.startAndPoint();
        BleApi api = BleApi.getInstance(RuntimeEnvironment.getApplication());
        final String origin = server.origin();
        final List<Integer> codes = new ArrayList<>();
        BleCallback callback = (code, msg) -> codes.add(code);
        try {
            api.registerDevice(device("C0:00:00:00:00:01", 130), callback);
            // The first registration answers only after a network round trip, so the test waits
            // for its callback before going on.
            StandInServer.await(() -> codes.size() == 1);
            // The repeated address answers OK without a request, and the type 120 device is
            // refused. Both answers arrive with no waiting, since codes is read straight
            // afterwards.
            api.registerDevice(device("C0:00:00:00:00:01", 130), callback);
            api.registerDevice(device("C0:00:00:00:00:02", 120), callback);
            assertEquals(BleErrorCode.OK.getCode(), (int) codes.get(0));
            assertEquals(BleErrorCode.OK.getCode(), (int) codes.get(1));
            assertEquals(BleErrorCode.ERROR_DEVICE_TYPE.getCode(), (int) codes.get(2));
            assertEquals(1, (int) server.requests.get("/device/register.do"));
            assertEquals("[C0:00:00:00:00:01]", server.devices.toString());
        } finally {
            server.stop();
        }
        // The stopped server no longer answers: the device is not registered.
        System.setProperty("server.origin", origin);
        api.registerDevice(device("C0:00:00:00:00:03", 130), callback);
        StandInServer.await(() -> codes.size() == 4);
        System.clearProperty("server.origin");
        assertEquals(BleErrorCode.ERROR_REGISTER_DEVICE.getCode(), (int) codes.get(3));
    }
}
