/*
 * Declares a nested callback interface whose single method, onDone, signals that some work has
 * finished.
 */
package cn.jalnotix.reward.account;

public interface AccountCallbacks {
    interface Callback {
        void onDone();
    }

}
