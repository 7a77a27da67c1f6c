/*
 * Robolectric tests of the AldReview rating screen. They tap the star ImageViews, read back which
 * drawable each star shows, and check what submit and cancel do for low and high ratings and when
 * no store app can take the intent.
 */
package com.bradalia.user.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.ald.sdk.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class AldReviewTest extends SdkTest {
    private static final int[] STARS = {R.id.ald_review_star1, R.id.ald_review_star2,
            R.id.ald_review_star3, R.id.ald_review_star4, R.id.ald_review_star5};

    /**
     * Returns the drawable resource the i-th star was created from, read through Robolectric's
     * drawable shadow. i must be 0 to 4 because it indexes the five-entry STARS array.
     */
    private static int star(AldReview review, int i) {
        return shadowOf(((ImageView) review.findViewById(STARS[i])).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void lowRatingReportsAndClosesWithoutStoreRequest() {
        AldReview review = launch(AldReview.class, null);
        assertEquals("Security", ((TextView) review.findViewById(R.id.ald_review_appname)).getText().toString());
        // Tapping five stars and then two checks that the last tap wins: stars 0 and 1 must end
        // green and stars 2 to 4 gray, so a lower tap has to clear the stars above it.
        click(review, R.id.ald_review_star5);
        click(review, R.id.ald_review_star2);
        for (int i = 0; i < 5; i++) {
            assertEquals(i < 2 ? R.drawable.bradalia_review_star_green : R.drawable.bradalia_review_star_gray, star(review, i));
        }
        click(review, R.id.ald_review_submit);
        assertTrue(review.isFinishing());
        // A two-star rating must start no activity, so it never reaches the store; instead a log
        // line under tag ald_sdk must contain ald_review_submit.
        assertNull(shadowOf(review).getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("ald_sdk").stream().anyMatch(log -> log.msg.contains("ald_review_submit")));
    }

    @Test
    public void highRatingOpensTheStoreAndCloses() {
        AldReview review = launch(AldReview.class, null);
        click(review, R.id.ald_review_star4);
        click(review, R.id.ald_review_submit);
        Intent store = shadowOf(review).getNextStartedActivity();
        // A four-star submit must start a market URI for package com.ald.sdk and then finish.
        assertEquals("market://details?id=com.ald.sdk", store.getDataString());
        assertTrue(review.isFinishing());
    }

    @Test
    public void reviewStaysWhenNoStoreCanOpenAndCancelCloses() {
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no activity resolves. The market intent therefore fails, and the screen must stay open
        // until cancel is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AldReview review = launch(AldReview.class, null);
        click(review, R.id.ald_review_star5);
        click(review, R.id.ald_review_submit);
        assertFalse(review.isFinishing());
        click(review, R.id.ald_review_cancel);
        assertTrue(review.isFinishing());
    }
}
