/*
 * Shows an in-app rating screen. Its layout, views and strings are looked up by name through
 * ResourceHelper, it shows the app's own icon and label, and five star images act as a rating
 * picker. Tapping star n colors stars 1 to n green and the rest gray, and it sets positiveRating.
 * ReviewSubmitListener reads that field when submit is tapped, and four or five stars count as
 * positive. Cancel only finishes the screen. onWindowFocusChanged makes the root view taller when
 * it measures 500 pixels or less.
 */
package com.bradalia.user.view.activity;

import android.app.Activity;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.ald.sdk.R;

import util.ResourceHelper;

public class AldReview extends Activity implements View.OnClickListener {
    private TextView titleText, appName, tipsText;

    private ImageView titleIcon, appIcon, star1, star2, star3, star4, star5;

    private Button submitButton, cancelButton;

    /**
     * This must run after setContentView in onCreate, because every findViewById here searches the
     * inflated layout and returns null before it exists.
     */
    private void initViews() {

        //bindId
        titleText = findViewById(ResourceHelper.getIdentifier(this, "id", "ald_review_title"));
        titleIcon = findViewById(ResourceHelper.getIdentifier(this, "id", "ald_review_title_icon"));
        submitButton = findViewById(ResourceHelper.getIdentifier(this, "id", "ald_review_submit"));
        cancelButton = findViewById(ResourceHelper.getIdentifier(this, "id", "ald_review_cancel"));
        appIcon = findViewById(ResourceHelper.getIdentifier(this, "id", "ald_review_icon"));
        appName = findViewById(ResourceHelper.getIdentifier(this, "id", "ald_review_appname"));
        star1 = findViewById(ResourceHelper.getIdentifier(this, "id", "ald_review_star1"));
        star2 = findViewById(ResourceHelper.getIdentifier(this, "id", "ald_review_star2"));
        star3 = findViewById(ResourceHelper.getIdentifier(this, "id", "ald_review_star3"));
        star4 = findViewById(ResourceHelper.getIdentifier(this, "id", "ald_review_star4"));
        star5 = findViewById(ResourceHelper.getIdentifier(this, "id", "ald_review_star5"));
        tipsText = findViewById(ResourceHelper.getIdentifier(this, "id", "ald_review_tips"));


        // A transparent highlight keeps a tapped span from flashing a background color.
        tipsText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // The tips text is two strings joined, and the clickable part is taken from the end of the
        // joined result.
        String stringTips = this.getString(ResourceHelper.getIdentifier(this, "string", "lp_review_tips")) + this.getString(ResourceHelper.getIdentifier(this, "string", "lp_review_learn_more"));
        SpannableString spannableTips = new SpannableString(stringTips);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

            }

            // This overrides the default link look with an underline and a fixed color.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(Color.parseColor("#5F6368"));
            }
        };
        // The span covers the last four characters. For example, a joined length of 60 styles
        // characters 56 to 59. If the joined text is shorter than four characters, the start index
        // is negative and setSpan throws IndexOutOfBoundsException.
        spannableTips.setSpan(clickableSpan, stringTips.length() - 4, stringTips.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsText.setText(spannableTips);


        titleText.setText("Google Play");
        titleIcon.setImageDrawable(getDrawable(R.drawable.bradalia_review_logo_google));
        // The submit listener holds this activity and reads positiveRating at click time, so it
        // always sees the latest star choice.
        submitButton.setOnClickListener(new ReviewSubmitListener(this));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each star handler resets all five images, not just its own, so tapping a lower star
        // after a higher one clears the higher ones. Stars 1 to 3 set positiveRating to false.
        star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                positiveRating = false;
                // Every star handler applies the same submit and cancel styling, so any first tap
                // switches the submit button to the green background with white text.
                submitButton.setBackgroundResource(R.drawable.bradalia_review_corner_submit_green);
                submitButton.setTextColor(Color.WHITE);
                cancelButton.setText(R.string.ald_cancel);
                star1.setImageResource(R.drawable.bradalia_review_star_green);
                star2.setImageResource(R.drawable.bradalia_review_star_gray);
                star3.setImageResource(R.drawable.bradalia_review_star_gray);
                star4.setImageResource(R.drawable.bradalia_review_star_gray);
                star5.setImageResource(R.drawable.bradalia_review_star_gray);
            }
        });
        star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                positiveRating = false;
                submitButton.setBackgroundResource(R.drawable.bradalia_review_corner_submit_green);
                submitButton.setTextColor(Color.WHITE);
                cancelButton.setText(R.string.ald_cancel);
                star1.setImageResource(R.drawable.bradalia_review_star_green);
                star2.setImageResource(R.drawable.bradalia_review_star_green);
                star3.setImageResource(R.drawable.bradalia_review_star_gray);
                star4.setImageResource(R.drawable.bradalia_review_star_gray);
                star5.setImageResource(R.drawable.bradalia_review_star_gray);
            }
        });
        star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                positiveRating = false;
                submitButton.setBackgroundResource(R.drawable.bradalia_review_corner_submit_green);
                submitButton.setTextColor(Color.WHITE);
                cancelButton.setText(R.string.ald_cancel);
                star1.setImageResource(R.drawable.bradalia_review_star_green);
                star2.setImageResource(R.drawable.bradalia_review_star_green);
                star3.setImageResource(R.drawable.bradalia_review_star_green);
                star4.setImageResource(R.drawable.bradalia_review_star_gray);
                star5.setImageResource(R.drawable.bradalia_review_star_gray);
            }
        });
        // Only stars 4 and 5 set positiveRating to true.
        star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                positiveRating = true;
                submitButton.setBackgroundResource(R.drawable.bradalia_review_corner_submit_green);
                submitButton.setTextColor(Color.WHITE);
                cancelButton.setText(R.string.ald_cancel);
                star1.setImageResource(R.drawable.bradalia_review_star_green);
                star2.setImageResource(R.drawable.bradalia_review_star_green);
                star3.setImageResource(R.drawable.bradalia_review_star_green);
                star4.setImageResource(R.drawable.bradalia_review_star_green);
                star5.setImageResource(R.drawable.bradalia_review_star_gray);
            }
        });
        star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                positiveRating = true;
                submitButton.setBackgroundResource(R.drawable.bradalia_review_corner_submit_green);
                submitButton.setTextColor(Color.WHITE);
                cancelButton.setText(R.string.ald_cancel);
                star1.setImageResource(R.drawable.bradalia_review_star_green);
                star2.setImageResource(R.drawable.bradalia_review_star_green);
                star3.setImageResource(R.drawable.bradalia_review_star_green);
                star4.setImageResource(R.drawable.bradalia_review_star_green);
                star5.setImageResource(R.drawable.bradalia_review_star_green);
            }
        });
    }

    /**
     * This is package-private so ReviewSubmitListener can read it. It stays false until star 4 or
     * 5 is tapped, so submitting with no star, or with 1 to 3 stars, only reports the event and
     * finishes.
     */
    boolean positiveRating;
    /**
     * This runs on every focus gain and loss. By then the root view has been measured, so its
     * height is real.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        PercentRelativeLayout rootView = findViewById(ResourceHelper.getIdentifier(this, "id", "ald_review_root_view"));
        // Example: on a 2000-pixel-tall screen, a root of 400 pixels gets heightPercent 500 / 2000
        // = 0.25. Once the new height exceeds 500, later focus changes skip this branch.
        if (rootView.getHeight() <= 500) {
            PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) rootView.getLayoutParams();
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            // The heightPercent assignment sits inside the Log.d argument, so removing this log
            // line would also remove the resize.
            Log.d("重新设置布局参数", String.valueOf(params.getPercentLayoutInfo().heightPercent = (float) 500 / screenHeight));
            // The params are set again and a layout is requested so the changed percent takes
            // effect.
            rootView.setLayoutParams(params);
            rootView.requestLayout();
        }
        Log.d("rootView.getHeight()", String.valueOf(rootView.getHeight()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout has to be set before initViews, which looks up views inside it.
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getIdentifier(this, "layout", "ald_review"));
        initViews();
        PackageManager packageManager = getPackageManager();
        try {
            // This reads the running app's own package. If the lookup fails, the exception is only
            // printed, and the icon and name views keep what the layout gave them.
            PackageItemInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
            Drawable appIconDrawable = applicationInfo.loadIcon(packageManager);
            appIcon.setImageDrawable(appIconDrawable);
            String applicationName = (String) applicationInfo.loadLabel(packageManager);
            appName.setText(applicationName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
    }
}
