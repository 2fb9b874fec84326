package app.scale.protocol;

/**
 * 提供启动和停止接口的简单抽象。
 */
public interface Startable {

    /** 开始工作 */
    void start();

    /** 停止工作 */
    void stop();
}
