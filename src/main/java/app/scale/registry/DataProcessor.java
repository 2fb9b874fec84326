/*
 * Transforms a measured result and returns the result to use in its place.
 */
package app.scale.registry;

import com.dravanex.scale.model.ScaleMeasuredBean;

public interface DataProcessor {
    ScaleMeasuredBean process(ScaleMeasuredBean result);
}
