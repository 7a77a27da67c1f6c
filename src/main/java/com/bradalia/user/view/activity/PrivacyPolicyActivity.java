/*
 * Shows a privacy-policy text asset one page at a time, with arrows to page back and forward and a
 * button that closes the screen. onCreate picks the asset from the configured language, reads it
 * and splits it into lines. The page size is only known once the text view has been laid out, so
 * onWindowFocusChanged computes linesPerPage and draws the first page through turnPage. startLine,
 * endLine and linesPerPage are shared between the focus handler and the arrow listeners.
 */
package com.bradalia.user.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ald.sdk.R;

import java.io.IOException;
import java.io.InputStream;

import util.ResourceHelper;

public class PrivacyPolicyActivity extends Activity {

    private Button enterButton;
    private TextView textView;
    private ImageView leftArrow;
    private ImageView rightArrow;

    /**
     * Inclusive indices into lines of the page on screen; endLine stays 0 until the first page is
     * drawn.
     */
    private int startLine;
    private int endLine;
    private int linesPerPage;
    private String[] lines;

    /**
     * Maps the "ald_language" config value to an asset name; any value other than the three listed
     * gets the default file.
     */
    private String getPrivacyPolicyFileName() {
        String fileName;
        switch (ResourceHelper.getConfigValue(this, "ald_language")) {
            case "vi-vn":
                fileName = "privacy_policy_vivn.txt";
                break;

            case "ru":
                fileName = "privacy_policy_ru.txt";
                break;

            case "en":
                fileName = "privacy_policy_en.txt";
                break;

            default:
                fileName = "privacy_policy.txt";
                break;
        }

        return fileName;
    }

    private void initViews() {
        enterButton = findViewById(getResourceId("ald_privacy_policy_enter"));
        textView = findViewById(getResourceId("ald_privacy_policy_txt"));
        leftArrow = findViewById(getResourceId("ald_privacy_policy_left_arrow"));
        rightArrow = findViewById(getResourceId("ald_privacy_policy_right_arrow"));
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrivacyPolicyActivity.this.finish();
            }
        });

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrivacyPolicyActivity.this.turnPage(false);
            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrivacyPolicyActivity.this.turnPage(true);
            }
        });
    }

    /**
     * Pages the window over lines. With linesPerPage 10 and the start state 0/0, going back gives
     * 0..10. Going back from 20..30 gives 10..20. Going forward sets the new start to the old end,
     * so the last line of one page is repeated as the first line of the next.
     */
    private void turnPage(boolean isNext) {
        if (!isNext) {
            startLine = Math.max(startLine - linesPerPage, 0);
            endLine = Math.max(startLine + linesPerPage, linesPerPage);
        } else {
            // Forward stops once the page already reaches the last line, so the window never moves
            // wholly past the text.
            if (endLine >= lines.length - 1 || startLine >= lines.length - 1) {
                return;
            }
            startLine = endLine;
            endLine = endLine + linesPerPage;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = startLine; i <= endLine; i++) {
            // Indices past the end of the array are skipped, so a short last page shows only the
            // lines that exist.
            if (i <= lines.length - 1) {
                sb.append(lines[i]);
                if (i < endLine) {
                    sb.append(System.lineSeparator());
                }
            }
        }
        textView.setText(sb.toString());
    }

    private int getResourceId(String name) {
        return ResourceHelper.getResourceId(this, "id", name);
    }

    /**
     * Reads the whole asset into a buffer sized by available(). On IOException the stack trace is
     * printed and the result stays "", which onCreate splits into a single empty line.
     */
    private String readAssetFile(String fileName) {
        String result = "";
        InputStream in = null;
        try {
            in = getApplicationContext().getResources().getAssets().open(fileName);
            //获取文件的字节数
            int length = in.available();
            //创建byte数组
            byte[] buffer = new byte[length];
            //将文件中的数据读到byte数组中
            in.read(buffer);
            // Decodes with the platform default charset.
            result = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream whether or not the read failed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bradalia_privacy_policy);
        initViews();

        String content = readAssetFile(getPrivacyPolicyFileName());
        // The pattern splits on both "\n" and "\r\n". lines must be set here, before the first
        // focus change calls turnPage.
        lines = content.split("\\r?\\n");
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Paging indices are not stored, so a recreated activity has endLine 0 and starts again at the
     * first page.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Whole lines that fit the text view; for example, 500/48 gives 10.
        linesPerPage = textView.getHeight() / textView.getLineHeight();
        // Only the first focus change draws the first page; later ones keep the reader's page.
        if (endLine == 0) {
            turnPage(false);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
