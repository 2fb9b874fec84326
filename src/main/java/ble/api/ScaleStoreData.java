/*
 * Holds a stored measurement and its device until a user is attached. generateMeasuredData then
 * builds a BleUser from that user, lets ScaleMeasuredBean compute the indicators, and wraps the
 * result in a MeasuredData. init must be called before generateMeasuredData or getWeight.
 */
package ble.api;

import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.ScaleMeasuredBean;

/**
 * A measurement stored on the scale while no phone was connected. It is turned into a MeasuredData
 * once the user it belongs to is set.
 */
public class ScaleStoreData {
    private BleScaleData data;
    private BleDevice device;
    private UserInfo user;

    public void init(BleScaleData data, BleDevice device) {
        this.data = data;
        this.device = device;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    /**
     * Returns null while no user is set or the user is refused by toBleUser.
     */
    public MeasuredData generateMeasuredData() {
        // toBleUser returns null for a gender other than "male" or "female", so such a user yields
        // no data rather than a wrong one.
        if (user == null || user.toBleUser(user) == null) {
            return null;
        }
        ScaleMeasuredBean bean = new ScaleMeasuredBean();
        bean.setData(data);
        bean.setUser(user.toBleUser(user));
        // generate returns the bean whose data is used next; the original bean reference is
        // replaced.
        bean = bean.generate();
        MeasuredData measuredData = new MeasuredData();
        measuredData.init(device, bean.getData(), user);
        return measuredData;
    }

    public double getWeight() {
        // Reads the raw stored weight, available before any user is set.
        return data.getWeight();
    }
}
