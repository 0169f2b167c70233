package com.talvaza.ggmsmultigym.helper;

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
        webView.getSettings().setJavaScriptEnabled(true);
        // Keeps links inside this screen instead of handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("pdf"));
    }
}
