/*
 * Full-screen viewer for one image: the caller passes the picture address in extra "img" and a
 * caption in extra "name", which becomes the window title.
 */
package com.talvaza.ggmsmultigym.amodule.application.member.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.talvaza.ggmsmultigym.helper.ThemeHelper;
import com.talvaza.lifetime.R;

/**
 * Shows the image at extra "img" across the whole screen, titled with extra "name".
 */
public class FullScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.applyTheme(this, "");
        setContentView(R.layout.a_full_screen);
        setTitle(getIntent().getStringExtra("name"));
        ImageView image = findViewById(R.id.iv_full_image);
        // Picasso loads the image off the main thread and sets it on the view when it arrives.
        Picasso.with(this).load(getIntent().getStringExtra("img")).into(image);
    }
}
