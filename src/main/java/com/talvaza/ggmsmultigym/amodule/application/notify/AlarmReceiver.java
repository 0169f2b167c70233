/*
 * Receives the repeating alarm broadcast, asks the server for today's counts, and turns nonzero
 * counts into one notification. onReceive reads the base URL, subscription id and selected
 * organisation from "appSession", queues a Volley request and returns. The response listener
 * parses the counts and passes them to notifyEvents, which creates the channel where needed and
 * posts.
 */
package com.talvaza.ggmsmultigym.amodule.application.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.ggmsmultigym.helper.RequestQueues;
import com.talvaza.ggmsmultigym.helper.ResponseParser;
import com.talvaza.lifetime.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The 4-hourly alarm MainActivity schedules for staff with the today_event permission: reads today's birthday and
 * anniversary counts from dashboard.php with the stored session and, when there are any, posts a notification.
 */
public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Used both to create the channel and to build the notification, so the two always match.
     */
    static final String CHANNEL_ID = "today_event";
    /**
     * A fixed id means each alarm's notification replaces the previous one instead of stacking.
     */
    static final int NOTIFICATION_ID = 4001;

    @Override
    public void onReceive(final Context context, Intent intent) {
        SharedPreferences settings = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        String baseUrl = settings.getString("userBaseUrl", "");
        String gymSubsId = settings.getString("gymSubsID", "");
        String selectedOrgId = settings.getString("selectedorgId", "");
        // After a logout the session is empty: nothing to ask.
        if (baseUrl.equals("")) {
            return;
        }
        // Values are joined into the query without encoding, and an organisation id that was never
        // stored goes out empty.
        String url = baseUrl + "/dashboard.php?gymid=" + gymSubsId + "&org_id=" + selectedOrgId;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject = new ResponseParser(response).parse();
                        try {
                            if (jsonObject.getString("error").equals("false")) {
                                // The counts arrive as strings. A non-numeric one throws
                                // NumberFormatException, which is caught below with the JSON
                                // errors, and nothing is posted.
                                notifyEvents(context, Integer.parseInt(jsonObject.getString("birthdays")),
                                        Integer.parseInt(jsonObject.getString("anniversarys")));
                            }
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // No figures this time; the next alarm asks again.
                    }
                });
        RequestQueues.get(context).add(stringRequest);
    }

    private static void notifyEvents(Context context, int birthdays, int anniversaries) {
        // With nothing to report, no channel is created and any earlier notification is left as it
        // is.
        if (birthdays == 0 && anniversaries == 0) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O. Creating one that already exists leaves it in
            // place apart from its name, so repeating this on every alarm keeps a single channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Today's events",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.dash_birthday)
                .setContentTitle("Today's events")
                .setContentText(birthdays + " birthdays, " + anniversaries + " anniversaries today")
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
