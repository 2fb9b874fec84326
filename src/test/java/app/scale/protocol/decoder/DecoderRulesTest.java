/*
 * Checks WifiDecoder rules under Robolectric by feeding it hand-built packets and recording what
 * it reports through a WifiCallback stub. events collects status, live-data and stored-list
 * callbacks as strings, and starts counts sent packets whose first byte is 96. The first test
 * covers duplicate finish packets and the date window for stored records. The second covers the
 * Wi-Fi credential checks and the retries of the start command, driven by the main looper's clock.
 */
package app.scale.protocol.decoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.DeviceInfo;
import com.dravanex.scale.model.ScaleMeasuredBean;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class DecoderRulesTest {
    final List<String> events = new ArrayList<>();
    int starts;

    final WifiCallback callback = new WifiCallback() {
        public void onStart() { }
        public void onSendChunk(boolean busy) { }
        // Outgoing packets with first byte 96 are the start commands that the Wi-Fi test counts.
        public void onSendBytes(byte[] data) { if (data[0] == 96) starts++; }
        public boolean isReady() { return false; }
        public void onSendCommand(byte[] data) { }
        public void onError(int code) { }
        public void onMeasured(ScaleMeasuredBean result) { }
        public void onWeight(double weight, double left) { }
        public void onStatus(int status) { events.add("status " + status); }
        public void onData(ScaleMeasuredBean data) { events.add("data " + data.getData().getWeight()); }
        public void onDataList(List<ScaleMeasuredBean> list) { events.add("stored " + list.size()); }
    };

    WifiDecoder decoder() {
        DeviceInfo info = new DeviceInfo();
        // A MAC-format model, since the scale's model holds its MAC.
        info.setModel("AA:BB:CC:DD:EE:10");
        BleUser user = new BleUser();
        user.setHeight(170);
        return new WifiDecoder(info, user, callback);
    }

    /** A stored record dated seconds ago (seconds since 2000-01-01), weight 60.00 kg. */
    static byte[] stored(long secondsAgo) {
        // The current time in the record's seconds, minus the given age. A negative age dates the
        // record in the future.
        long t = System.currentTimeMillis() / 1000 - 946656000 - secondsAgo;
        // First byte 35, and the second byte equals the array length of 17. The time fills bytes 5
        // to 8, low byte first, and 0x17 0x70 = 6000 gives the 60.00 kg weight.
        return new byte[]{35, 17, 0x20, 1, 1, (byte) t, (byte) (t >> 8), (byte) (t >> 16), (byte) (t >> 24),
                0x17, 0x70, 0x01, (byte) 0xF4, 0x01, (byte) 0xC2, 0, 0};
    }

    @Test
    public void repeatedFinishGivesOneResultAndOldRecordsAreDropped() {
        QNDecoder decoder = decoder();
        // A 12-byte packet whose second byte equals its length, carrying 0x1770 = 6000 at bytes 3
        // and 4. It is sent twice, and the assertion shows only one result.
        byte[] finish = {16, 12, 0x20, 0x17, 0x70, 1, 0x01, (byte) 0xF4, 0x01, (byte) 0xC2, 0, 0};
        decoder.handlePacket(finish);
        decoder.handlePacket(finish);
        // Records 366 days old or one hour in the future both fall outside the accepted window and
        // give no event.
        decoder.handlePacket(stored(366L * 24 * 3600));
        decoder.handlePacket(stored(-3600));
        assertEquals("[status 9, data 60.0]", events.toString());
        // A record one hour old is accepted and reported as a stored list of one.
        decoder.handlePacket(stored(3600));
        assertEquals("[status 9, data 60.0, stored 1]", events.toString());
    }

    @Test
    public void wifiSsidAndKeyLengthsAreChecked() {
        WifiDecoder decoder = decoder();
        // A 33-character SSID is rejected with status 201, a 7-character key with 202 and a null
        // SSID with 201, and each of these calls returns false.
        assertFalse(decoder.startWifiConfig("123456789012345678901234567890123", "12345678", 3, 4));
        assertFalse(decoder.startWifiConfig("home", "1234567", 3, 4));
        assertFalse(decoder.startWifiConfig(null, "12345678", 3, 4));
        assertEquals("[status 201, status 202, status 201]", events.toString());

        // Three unanswered start commands fail with 21; starting again sends three more.
        for (int attempt = 1; attempt <= 2; attempt++) {
            // Valid credentials return true at once. The start commands then go out on the main
            // looper.
            assertTrue(decoder.startWifiConfig("home", "12345678", 3, 4));
            // Two simulated seconds run the decoder's delayed retries, so all three sends and the
            // status 21 failure have happened before the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(3 * attempt, starts);
        }
        // Each attempt adds status 20 and then status 21 after the invalid-credential statuses.
        assertEquals("[status 201, status 202, status 201, status 20, status 21, status 20, status 21]",
                events.toString());
    }
}
