/*
 * Lazily created process-wide singleton holding one DataProcessor. getProcessor returns the field
 * as it stands, which may be null.
 */
package app.scale.registry;

public class DataProcessorRegistry {
    private DataProcessor processor;

    private static class ProcessorHolder {
        private static DataProcessorRegistry instance = new DataProcessorRegistry();
    }

    private DataProcessorRegistry() {
    }

    public static DataProcessorRegistry getInstance() {
        return ProcessorHolder.instance;
    }

    public DataProcessor getProcessor() {
        return processor;
    }
}
