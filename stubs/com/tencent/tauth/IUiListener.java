package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's IUiListener (library not served): the answer to a QQ login, share or
 * user-info call.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
