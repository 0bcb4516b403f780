package cn.jalnotix.reward;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import rewardserver.RewardServer;

/**
 * The server stand-in for the tests: started once, on a free loopback port, and the app's host
 * settings pointed at it before the app reads them.
 */
public final class TestServer {

    private static RewardServer server;

    private TestServer() {
    }

    public static synchronized RewardServer get() {
        if (server == null) {
            try {
                server = new RewardServer().start();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            String hostPort = server.hostPort();
            int colon = hostPort.lastIndexOf(':');
            System.setProperty("reward.api.host", hostPort.substring(0, colon));
            System.setProperty("reward.api.port", hostPort.substring(colon + 1));
            System.setProperty("reward.file.host", hostPort);
            System.setProperty("reward.share.host", hostPort.substring(0, colon));
        }
        return server;
    }

    /** Runs the main looper until the condition holds (the app's requests run on other threads). */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
