/*
 * Reads the terms address, user token and request JSON from its launching intent, shows the page
 * in a web view with the token as a request header, and has a result set before any button is
 * pressed.
 */
package com.netease.ntunisdk.openchat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.netease.ntunisdk.base.utils.ResUtils;

import java.util.Collections;

/**
 * Shows the OpenChat terms page with agree and decline. The result always carries the request JSON
 * (ext) and msg; only agree gives RESULT_OK, so back and decline both answer declined.
 */
public class OpenChatAgreementActivity extends Activity {
    static final String EXTRA_URL = "url";
    static final String EXTRA_TOKEN = "token";
    static final String EXTRA_EXT = "ext";
    static final String EXTRA_MSG = "msg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getResId(this, "open_chat_agreement", "layout"));
        // Declined is set up front, so leaving by back or by the decline button, which only
        // finishes, reports declined with no further code.
        answer(RESULT_CANCELED, "declined");

        WebView terms = findViewById(ResUtils.getResId(this, "open_chat_terms", "id"));
        String url = getIntent().getStringExtra(EXTRA_URL);
        String token = getIntent().getStringExtra(EXTRA_TOKEN);
        // With a null or empty url the web view stays blank, but both buttons still work.
        if (url != null && !url.isEmpty()) {
            terms.loadUrl(url, Collections.singletonMap("X-Linegame-UserToken", String.valueOf(token)));
        }
        findViewById(ResUtils.getResId(this, "open_chat_agree", "id")).setOnClickListener(v -> {
            // Agree overwrites the earlier declined result before finishing.
            answer(RESULT_OK, "agreed");
            finish();
        });
        findViewById(ResUtils.getResId(this, "open_chat_decline", "id")).setOnClickListener(v -> finish());
    }

    /**
     * Each call builds a fresh Intent, so the last call made before finishing decides what the
     * caller receives.
     */
    private void answer(int resultCode, String msg) {
        Intent data = new Intent();
        data.putExtra(EXTRA_EXT, getIntent().getStringExtra(EXTRA_EXT));
        data.putExtra(EXTRA_MSG, msg);
        setResult(resultCode, data);
    }
}
