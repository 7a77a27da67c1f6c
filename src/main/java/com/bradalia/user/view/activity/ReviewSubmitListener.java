/*
 * Handles the submit button of the rating screen. It always reports the submit event first, then a
 * four- or five-star rating requests a review and waits for ReviewCallback, and any other rating
 * finishes the screen at once.
 */
package com.bradalia.user.view.activity;

import android.view.View;

import manager.AccountService;

import util.ReviewReporter;

class ReviewSubmitListener implements View.OnClickListener{


    final AldReview review;
    @Override
    public void onClick(View v) {
        ReviewReporter.report(review,"ald_review_submit",Boolean.TRUE);
        if (review.positiveRating){
            AccountService.getInstance().requestReview(review,new ReviewCallback(this));
        }else {
            review.finish();
        }
    }

    ReviewSubmitListener(AldReview aldReview) {
        review = aldReview;
    }
}
