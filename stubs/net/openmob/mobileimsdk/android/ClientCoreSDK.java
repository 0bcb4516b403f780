package net.openmob.mobileimsdk.android;

import android.content.Context;

/**
 * Stand-in for MobileIMSDK's ClientCoreSDK (library not served): the IM client's process-wide
 * state. release() ends the session, so the next IM use has to init again.
 */
public class ClientCoreSDK {

    private static ClientCoreSDK instance;

    private Context context;
    private boolean initialed;

    public static synchronized ClientCoreSDK getInstance() {
        if (instance == null) {
            instance = new ClientCoreSDK();
        }
        return instance;
    }

    public void init(Context context) {
        if (!initialed) {
            this.context = context.getApplicationContext();
            initialed = true;
        }
    }

    public void release() {
        initialed = false;
        context = null;
    }

    public boolean isInitialed() {
        return initialed;
    }
}
