/*
 * Checks how failures from the network layer become exceptions and toasts, and that
 * ApiManager.createService still builds a service whose methods return a plain Retrofit Call.
 */
package cn.jalnotix.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import cn.jalnotix.reward.api.invitation.InvitationClient;
import cn.jalnotix.reward.app.AppInitializer;
import cn.jalnotix.reward.common.network.ApiManager;
import cn.jalnotix.reward.common.network.custom.exception.ClientErrorException;
import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rewardserver.RewardServer;

/** The server's refusals reach the screen with its message; other failures as a network error. */
@RunWith(RobolectricTestRunner.class)
public class ErrorReplyTest {

    @Test
    public void refusalCarriesServerMessageAndOtherErrorsShowNetworkError() {
        // Called only to make sure the server is running before the client sends requests; the
        // returned server is not needed.
        TestServer.get();
        AtomicReference<Throwable> error = new AtomicReference<>();
        // invitation/get refuses a request without a device
        new InvitationClient().getInvitation("").subscribe(json -> { }, error::set);
        TestServer.await("refusal", () -> error.get() != null);
        assertTrue(error.get() instanceof ClientErrorException);
        // The refusal's code, -1, comes through in the ClientErrorException.
        assertEquals(-1, ((ClientErrorException) error.get()).errCode());

        // A ClientErrorException is shown as a toast carrying the server's own message; the
        // IOException below is shown as the generic network-error text instead.
        AppInitializer.handleError(error.get());
        TestServer.await("toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals("缺少设备号", ShadowToast.getTextOfLatestToast());

        AppInitializer.handleError(new IOException("reset"));
        TestServer.await("second toast", () -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A service method of the other return type ApiManager.createService passes through. */
    public interface PlainCallService {
        @POST("invitation/get")
        Call<String> invitation(@Query("device") String device);
    }

    @Test
    public void aPlainCallIsLeftToRetrofitsOwnAdapter() {
        TestServer.get();
        // The request is never executed; the test only shows that the service builds and returns a
        // Call.
        assertNotNull(ApiManager.createService(PlainCallService.class).invitation("device"));
    }
}
