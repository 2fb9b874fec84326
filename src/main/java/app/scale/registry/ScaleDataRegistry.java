/*
 * Lazily created process-wide singleton that holds the PacketConfig whose mode DataHandler
 * compares against each frame's signal type.
 */
package app.scale.registry;

import com.dravanex.scale.model.PacketConfig;

public class ScaleDataRegistry {
    private PacketConfig packetConfig;

    private static class ScaleDataHolder {
        private static ScaleDataRegistry instance = new ScaleDataRegistry();
    }

    private ScaleDataRegistry() {
    }

    public static ScaleDataRegistry getInstance() {
        return ScaleDataHolder.instance;
    }

    /**
     * Passing null makes the next getPacketConfig() create a fresh default.
     */
    public void setPacketConfig(PacketConfig packetConfig) {
        this.packetConfig = packetConfig;
    }

    /**
     * Never returns null. A missing config is replaced by a default PacketConfig, which is kept
     * and returned on later calls.
     */
    public PacketConfig getPacketConfig() {
        if (packetConfig == null) {
            packetConfig = new PacketConfig();
        }
        return packetConfig;
    }
}
