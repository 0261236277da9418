package net.fenrezo.android.lib.daemon;

/**
 * The two processes that keep each other alive, each with the service that runs in it, and the
 * JobService used from API 21 on.
 */
public class DaemonConfigurations {

    public final DaemonConfiguration persistentConfig;
    public final DaemonConfiguration daemonAssistantConfig;
    /**
     * Class name of the DaemonJobService; empty below API 21.
     */
    public final String api21ServiceName;

    private DaemonConfigurations(DaemonConfiguration persistentConfig, DaemonConfiguration daemonAssistantConfig, String api21ServiceName) {
        this.persistentConfig = persistentConfig;
        this.daemonAssistantConfig = daemonAssistantConfig;
        this.api21ServiceName = api21ServiceName == null ? "" : api21ServiceName;
    }

    public static DaemonConfigurations builder(String persistentProcessName, String persistentServiceName,
                                               String daemonProcessName, String daemonServiceName,
                                               String api21ServiceName) {
        return new DaemonConfigurations(new DaemonConfiguration(persistentProcessName, persistentServiceName),
                new DaemonConfiguration(daemonProcessName, daemonServiceName), api21ServiceName);
    }

    public static class DaemonConfiguration {
        public final String processName;
        public final String serviceName;

        public DaemonConfiguration(String processName, String serviceName) {
            this.processName = processName;
            this.serviceName = serviceName;
        }
    }
}
