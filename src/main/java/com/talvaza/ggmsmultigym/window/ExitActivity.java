/*
 * exitApplication starts this activity with flags that clear the task around it. onCreate then
 * finishes at once and removes the task.
 */
package com.talvaza.ggmsmultigym.window;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Ends the whole application: exitApplication clears the app's task down to this invisible screen,
 * which then finishes and removes the task.
 */
public class ExitActivity extends Activity {

    public static void exitApplication(Context context) {
        Intent intent = new Intent(context, ExitActivity.class);
        // NEW_TASK lets a non-activity context start it; the last two flags hide the launch and
        // keep it out of recents.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAndRemoveTask();
    }
}
