/*
 * Keeps the target and remove-button views from pickImage in fields until the result comes back,
 * so only one pick can be in flight per picker; a second pickImage before the result redirects it
 * to the newer views. The result is decoded in two passes, first the bounds and then the pixels at
 * a reduced sample size. Any failure leaves the target as it was.
 */
package com.talvaza.ggmsmultigym.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Picks an image from the gallery for a screen. pickImage starts the picker; the host forwards its
 * onActivityResult to handleActivityResult, which puts the picked image into the target ImageView
 * (as a BitmapDrawable, read back on submit) and shows the remove button.
 */
public class ImagePicker {

    /**
     * Lets handleActivityResult ignore the results of the host's other requests.
     */
    private static final int REQUEST_PICK_IMAGE = 7301;
    /** Longest side of the decoded image; larger photos are scaled down before they are encoded. */
    private static final int MAX_SIDE = 1024;

    private final Activity activity;
    private ImageView removeButton, target;

    public ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public void pickImage(ImageView removeButton, ImageView target) {
        this.removeButton = removeButton;
        this.target = target;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(Intent.createChooser(intent, "Select Image"), REQUEST_PICK_IMAGE);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks, empty results and a picker that was never started all return without
        // touching the views.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK
                || data == null || data.getData() == null || target == null) {
            return;
        }
        Bitmap bitmap = decode(data.getData());
        if (bitmap == null) {
            return;
        }
        target.setImageBitmap(bitmap);
        if (removeButton != null) {
            removeButton.setVisibility(View.VISIBLE);
        }
    }

    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // The first pass only reads the size; it consumes the stream, so the second pass opens
            // the uri again.
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Sample size stays a power of two: a 4000x3000 photo gives 4000, then 2000, then 1000
            // ≤ 1024, so it decodes at sample 4 to about 1000x750.
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
