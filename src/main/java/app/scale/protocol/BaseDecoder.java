/*
 * Holds the state shared by scale decoders, plus helpers that turn raw packet values into results.
 * normalizeWeight scales a weight, buildData packs it into a BleScaleData and buildResult pairs
 * that with a user. setState forwards each new state code to the ScaleCallback given at
 * construction. Subclasses post delayed work on the main-looper handler and read the DeviceInfo
 * and BleUser fields, which the setters may replace between packets.
 */
package app.scale.protocol;

import android.os.Handler;
import android.os.Looper;

import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.DeviceInfo;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;

import java.util.Date;

import app.scale.registry.ResultListener;

/**
 * 算法解析器基类，负责处理蓝牙数据并转换为测量结果。
 */
public abstract class BaseDecoder implements ResultListener {

    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Starts at 1; decoders compare against it to fire one-time transitions and to drop duplicate
     * results.
     */
    public int state = 1;

    protected int status;

    protected BleUser profile;

    protected int battery;

    protected DeviceInfo scaleInfo;

    protected ScaleCallback callback;

    public BaseDecoder(DeviceInfo info, BleUser user, ScaleCallback callback) {
        this.scaleInfo = info;
        this.profile = user;
        this.callback = callback;
    }

    /**
     * Divides by the divisor, then keeps dividing by 10 until the value is at most 250, e.g. 60000
     * / 100 = 600 → 60.
     */
    protected double normalizeWeight(int raw, double divisor) {
        double weight = raw / divisor;
        while (weight > 250) {
            weight /= 10;
        }
        return weight;
    }

    /**
     * The true resistance fields get the same values as the raw ones, and the mac field comes from
     * the DeviceInfo model slot, the value getServiceUuid returns.
     */
    protected BleScaleData buildData(double weight, long date, int resistance50, int resistance500, boolean hasRm) {
        BleScaleData data = new BleScaleData();
        data.setHasMeasured(hasRm);
        data.setWeight(weight);
        data.setMeasureTime(new Date(date));
        data.setResistance50(resistance50);
        data.setResistance500(resistance500);
        data.setTrueResistance50(resistance50);
        data.setTrueResistance500(resistance500);
        data.setMac(scaleInfo.getModel());
        data.setMethod(scaleInfo.getVersion());
        return data;
    }

    protected ScaleMeasuredBean buildResult(BleScaleData data, BleUser user) {
        ScaleMeasuredBean result = new ScaleMeasuredBean();
        result.setData(data);
        result.setUser(user);
        return result;
    }

    /**
     * Setting the current code again does nothing, so the callback sees each change once; a null
     * callback only skips the notice.
     */
    public void setState(int state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        if (null != callback) {
            callback.onStatus(state);
        }
    }

    public void setScaleInfo(DeviceInfo scaleInfo) {
        this.scaleInfo = scaleInfo;
    }

    public void setProfile(BleUser profile) {
        this.profile = profile;
    }

    /**
     * The scale's MAC, which BleApi.connectDevice puts in DeviceInfo's model slot; the advertised
     * UUID is built from it.
     */
    public String getServiceUuid() {
        return scaleInfo.getModel();
    }

    /**
     * The scale's 4-hex internal model, which connectDevice puts in DeviceInfo's mac slot.
     */
    public String getCharacteristicUuid() {
        return scaleInfo.getMac();
    }

    public int getScaleType() {
        return scaleInfo.getType();
    }
}
