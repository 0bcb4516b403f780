/*
 * Holds one RewardServer per JVM and offers three helpers that the tests combine. get starts the
 * server lazily and writes its host and port into the system properties the app reads. await polls
 * a condition while draining the main looper. signIn replaces the app's account with a fresh
 * registered one. get must run before the app reads its host settings, which TestApp ensures, and
 * signIn uses await to let the first-start guest register finish before it logs in.
 */
package cn.jalnotix.reward;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import cn.jalnotix.reward.account.AccountConfig;
import cn.jalnotix.reward.common.manager.AppProvider;
import rewardserver.RewardEndpoints;
import rewardserver.RewardServer;
import rewardserver.Store;

/**
 * The server stand-in for the tests: started once, on a free loopback port, and the app's host
 * settings pointed at it before the app reads them.
 */
public final class TestServer {

    /**
     * Set once under the class lock and reused afterwards; if start throws, it stays null and the
     * next get tries again.
     */
    private static RewardServer server;

    private TestServer() {
    }

    /**
     * synchronized so two threads can never both start a server or write the properties twice.
     */
    public static synchronized RewardServer get() {
        if (server == null) {
            try {
                server = new RewardServer().start();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            String hostPort = server.hostPort();
            // hostPort is split at its last colon: "h:41234" gives host "h" and port "41234". The
            // file host keeps the port, while the share host drops it.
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
        // Deadline of twenty seconds from the first check. The condition is tested before anything
        // else, so one that already holds returns without idling. Each round runs the main
        // looper's posted work, then sleeps 20 ms so worker threads can answer.
        long end = System.currentTimeMillis() + 20000;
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

    /**
     * A fresh registered account of the stand-in, logged in on the app once the app's own
     * first-start guest register is done (its late reply would otherwise overwrite the login).
     */
    public static Store.Account signIn() {
        RewardServer server = get();
        AccountConfig config = AppProvider.getAccountManager();
        // The server knowing the app's current token shows the guest reply has already been
        // applied, so no late reply can replace the fields set next.
        await("guest register", () -> server.store.byToken(config.getToken()) != null);
        Store.Account account = server.store.newAccount(false);
        // Member id, token and logged-in flag are set first; the member record then goes through
        // updateAccountInfo wrapped under a "member" key, in the same shape as a server reply.
        config.setMid(account.mid);
        config.setToken(account.token);
        config.setLoggedIn(true);
        JSONObject reply = new JSONObject();
        reply.put("member", RewardEndpoints.member(account));
        config.updateAccountInfo(reply);
        return account;
    }
}
