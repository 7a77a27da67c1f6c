/*
 * Gets the review request's outcome for ReviewSubmitListener. Success finishes the AldReview
 * screen; failure leaves the screen open.
 */
package com.bradalia.user.view.activity;

import com.bradalia.sdk.ExtendCallBack;

class ReviewCallback implements ExtendCallBack {
    final ReviewSubmitListener submitListener;
    @Override
    public void onSuccess() {
        submitListener.review.finish();
    }

    @Override
    public void onFailed() {

    }

    ReviewCallback(ReviewSubmitListener reviewSubmitListener) {
        submitListener = reviewSubmitListener;
    }
}
