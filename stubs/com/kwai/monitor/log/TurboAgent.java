/* Stand-in for the Kwai monitor (Turbo) SDK's TurboAgent: init keeps the config it is given. */
package com.kwai.monitor.log;

public class TurboAgent {
    /** The config of the last init, for a run to read. */
    public static TurboConfig config;

    public static void init(TurboConfig config) {
        TurboAgent.config = config;
    }
}
