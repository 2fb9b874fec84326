/*
 * Process-wide holder for the current BleConnection and a ResultListener. The nested holder class
 * creates it lazily on the first getInstance call, and class initialisation ensures only one
 * instance exists.
 */
package app.scale.registry;

public class ConnectionManager {
    private BleConnection decoder;
    private ResultListener resultListener;

    private static class DecoderHolder {
        private static ConnectionManager instance = new ConnectionManager();
    }

    private ConnectionManager() {
    }

    public static ConnectionManager getInstance() {
        return DecoderHolder.instance;
    }

    public BleConnection getDecoder() {
        return decoder;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setDecoder(BleConnection decoder) {
        this.decoder = decoder;
    }
}
