package com.tencent.tauth;

/**
 * Stand-in for QQ connect (not had): the answer of a QQ call.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
