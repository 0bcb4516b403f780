/*
 * Shared response callback that logs the user out when a request reports an expired token. This
 * happens either when a ClientErrorException carries the error code, or when an HTTP response's
 * status equals that same code.
 */
package cn.jalnotix.reward.common.network.custom;

import cn.jalnotix.reward.account.AccountManager;
import cn.jalnotix.reward.common.network.ResponseCallback;
import cn.jalnotix.reward.common.network.custom.exception.ClientErrorException;

import okhttp3.Response;

public class TokenExpiryCallback implements ResponseCallback {

    private final int errorCode;
    public TokenExpiryCallback(){
        errorCode = -20001;
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ClientErrorException) {
            if (((ClientErrorException) e).errCode() == errorCode) {
                AccountManager.getInstance().logout();
            }
        }
    }

    @Override
    public void onSuccess(Response response) {
        // The HTTP status code itself is compared with the same value used for error codes.
        if (response.code() == errorCode) {
            AccountManager.getInstance().logout();
        }
    }

}
