/*
 * Holds the add-member screen class and the static showMessage helper, which other screens and
 * helpers call to show a coloured long toast.
 */
package com.talvaza.ggmsmultigym.amodule.application.member.activity;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.talvaza.lifetime.R;

/**
 * The add-member screen (opened by the dashboard, the member list and the member rows), and the
 * app-wide message helper.
 */
public class AddMember extends AppCompatActivity {

    /**
     * Shows message in a toast coloured by kind: "e" error (red), "s" success (green), "i" info (blue).
     */
    public static void showMessage(Context context, String message, String kind) {
        int colour;
        // Any other kind, including null, falls through to the blue info colour; equals on the
        // literal never throws.
        if ("e".equals(kind)) {
            colour = R.color.msg_error;
        } else if ("s".equals(kind)) {
            colour = R.color.msg_success;
        } else {
            colour = R.color.msg_info;
        }
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        TextView view = new TextView(context);
        // Twelve density-independent pixels converted to pixels: at density 2.0 pad is 24, so the
        // text gets 48 px left and right, 24 px top and bottom, and a 48 px corner radius.
        int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad * 2, pad, pad * 2, pad);
        view.setText(message);
        view.setTextColor(ContextCompat.getColor(context, R.color.white));
        GradientDrawable background = new GradientDrawable();
        background.setColor(ContextCompat.getColor(context, colour));
        background.setCornerRadius(pad * 2);
        view.setBackground(background);
        toast.setView(view);
        toast.show();
    }
}
