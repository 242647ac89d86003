/*
 * Receives a payment outcome: onSuccess, or onError with a message.
 */
package com.chinamobile.hestudy.account;

public interface CheckPayResultListener {
    void onSuccess();

    void onError(String errorMsg);
}
