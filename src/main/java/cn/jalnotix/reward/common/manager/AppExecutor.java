package cn.jalnotix.reward.common.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared thread pool for file, cache and network work off the main thread.
 */
public class AppExecutor {

    private final ExecutorService backgroundExecutor = Executors.newFixedThreadPool(4);

    public ExecutorService getBackgroundExecutor() {
        return backgroundExecutor;
    }
}
