/*
 * Receives the ScaleLimits report whenever DataHandler sees the unit change.
 */
package app.scale.registry;

import com.dravanex.scale.model.ScaleLimits;

public interface MeasureListener {
    void onMeasured(ScaleLimits report);
}
