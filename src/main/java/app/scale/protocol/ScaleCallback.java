package app.scale.protocol;

import com.dravanex.scale.model.ScaleMeasuredBean;

import java.util.List;

/**
 * 体脂秤解码过程中的回调接口，供外部监听测量进度与结果。
 */
public interface ScaleCallback {

    /** 通知实时体重变化 */
    void onWeight(double weight, double left);

    /** 更新测量状态码 */
    void onStatus(int status);

    /** 单次测量结果回调 */
    void onData(ScaleMeasuredBean data);

    /** 批量测量结果回调 */
    void onDataList(List<ScaleMeasuredBean> list);
}
