package com.tencent.tauth;

/**
 * Stands in for QQ's open SDK listener (com.tencent.tauth, not served by Maven Central).
 */
public interface IUiListener {
    void onCancel();

    void onComplete(Object response);

    void onError(UiError error);
}
