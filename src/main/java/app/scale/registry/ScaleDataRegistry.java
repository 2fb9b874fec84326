package app.scale.registry;

import com.dravanex.scale.model.PacketConfig;

public class ScaleDataRegistry {
    private PacketConfig scaleData;

    private static class ScaleDataHolder {
        private static ScaleDataRegistry instance = new ScaleDataRegistry();
    }

    private ScaleDataRegistry() {
    }

    public static ScaleDataRegistry getInstance() {
        return ScaleDataHolder.instance;
    }

    /**
     * Passing null makes the next getScaleData() create a fresh default.
     */
    public void setScaleData(PacketConfig scaleData) {
        this.scaleData = scaleData;
    }

    /**
     * Never returns null. When nothing is set, a default PacketConfig is created and kept on first
     * access.
     */
    public PacketConfig getScaleData() {
        if (scaleData == null) {
            scaleData = new PacketConfig();
        }
        return scaleData;
    }
}
