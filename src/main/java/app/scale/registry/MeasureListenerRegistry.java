/*
 * Lazily created process-wide singleton holding one MeasureListener. DataHandler reads it on each
 * frame and skips notification when it is null.
 */
package app.scale.registry;

public class MeasureListenerRegistry {
    private MeasureListener listener;

    private static class ListenerHolder {
        private static MeasureListenerRegistry instance = new MeasureListenerRegistry();
    }

    private MeasureListenerRegistry() {
    }

    public static MeasureListenerRegistry getInstance() {
        return ListenerHolder.instance;
    }

    public MeasureListener getListener() {
        return listener;
    }
}
