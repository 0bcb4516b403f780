package net.openmob.mobileimsdk.android;

/**
 * Stand-in for MobileIMSDK's ClientCoreSDK (library not served): the IM client's process-wide
 * state. No IM connection is made here, so release() has no session to end.
 */
public class ClientCoreSDK {

    private static ClientCoreSDK instance;

    public static synchronized ClientCoreSDK getInstance() {
        if (instance == null) {
            instance = new ClientCoreSDK();
        }
        return instance;
    }

    /**
     * The library's release also stops its daemons and closes its socket.
     */
    public void release() {
    }
}
