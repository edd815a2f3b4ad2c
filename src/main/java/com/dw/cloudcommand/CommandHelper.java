/*
 * Holds, for the whole process, the app's helper and optional network-log listener. The app sets
 * them, and the RPC client reads them on every call.
 */
package com.dw.cloudcommand;

/**
 * Holds the app's helper and network-log listener for the RPC client.
 */
public class CommandHelper {
    private static final CommandHelper INSTANCE = new CommandHelper();

    /**
     * Volatile, so a value set on one thread is seen by the worker threads; each read picks up the
     * current value.
     */
    private volatile ICloudCommandHelper cloudCommandHelper;
    private volatile OnAliNetworkLogListener aliNetworkLogListener;

    public static CommandHelper getInstance() {
        return INSTANCE;
    }

    public void initCloudCommandHelper(ICloudCommandHelper helper) {
        cloudCommandHelper = helper;
    }

    public void initAliNetworkLogListener(OnAliNetworkLogListener listener) {
        aliNetworkLogListener = listener;
    }

    ICloudCommandHelper getCloudCommandHelper() {
        return cloudCommandHelper;
    }

    OnAliNetworkLogListener getAliNetworkLogListener() {
        return aliNetworkLogListener;
    }
}
