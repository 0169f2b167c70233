/*
 * Creates the shared queue on the first get call and returns that same instance on every later
 * call.
 */
package com.talvaza.ggmsmultigym.helper;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue: every screen adds its requests here, so the queue's dispatcher threads are
 * started once for the process rather than once per request.
 */
public class RequestQueues {

    private static RequestQueue queue;

    private RequestQueues() {
    }

    public static synchronized RequestQueue get(Context context) {
        if (queue == null) {
            // The application context stops the process-wide queue from holding on to the Activity
            // that first asked for it.
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }
}
