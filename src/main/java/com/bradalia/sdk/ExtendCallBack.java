/*
 * Two-way outcome callback; AccountService.requestReview calls exactly one of its methods.
 */
package com.bradalia.sdk;

public interface ExtendCallBack {
    void onSuccess();
    void onFailed();
}
