/*
 * Applies the stored theme with the window action bar and sets the title from the intent. It then
 * loads the address in the "pdf" extra into a WebView that keeps links inside the screen and hands
 * downloads to other apps.
 */
package com.talvaza.ggmsmultigym.helper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.talvaza.lifetime.R;

/**
 * Shows the web page or document at extra "pdf" under the title in extra "title".
 */
public class WebUrlActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.applyTheme(this, "");
        setContentView(R.layout.a_web_url);
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.wv_url);
        // JavaScript is switched on so that script-driven pages render, and it is set before
        // loadUrl so that it applies to the first page.
        webView.getSettings().setJavaScriptEnabled(true);
        // Keeps links inside this screen instead of handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        // What a WebView can't show (a PDF) goes to the device's viewer for its type.
        webView.setDownloadListener((url, userAgent, disposition, mimeType, length) ->
                startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), mimeType)));
        webView.loadUrl(getIntent().getStringExtra("pdf"));
    }
}
