/*
 * Sends one payment result to the backend and, once it answers, leaves the calling screen for
 * another screen named by class name. The caller builds it with its Activity and that name, then
 * calls updatePaymentStatus once checkout has reported. The response's msg is passed on through
 * returnWithMessage, which starts the target and finishes the current activity. A network error
 * shows a message and stays on the current screen.
 */
package com.talvaza.ggmsmultigym.amodule.application.global;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.ggmsmultigym.helper.RequestQueues;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.helper.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the outcome of a purchase the backend holds as pending (sms_subscription.php, type "update"), then
 * returns to the named activity with "act" = "subscription" and "msg" = the backend's answer, which that screen
 * shows.
 */
public class PaymentTracker {

    private final Activity activity;
    /**
     * A fully qualified class name, resolved with Class.forName only when the answer arrives.
     */
    private final String returnActivityClassName;

    public PaymentTracker(Activity activity, String returnActivityClassName) {
        this.activity = activity;
        this.returnActivityClassName = returnActivityClassName;
    }

    /**
     * Results of activities the payment flow started. Checkout answers through the activity's
     * PaymentResultListener, not through an activity result, so nothing that comes back here changes the purchase.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** status is "success" or "failed"; paymentId and orderId are the pending record's id and order_id. */
    public void updatePaymentStatus(final String paymentId, final String orderId, final String gateway, final String status) {
        SharedPreferences appSession = activity.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        final String gymId = appSession.getString("gymSubsID", "");
        final String userId = appSession.getString("userId", "");
        String url = appSession.getString("userBaseUrl", "") + "/sms_subscription.php";

        // Not cancelable, so a back press cannot dismiss it while the status is being recorded.
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("Please wait...");
        progressDialog.setMessage("Updating payment status");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Fields go as a form body through getParams; the session values are copied into finals
        // first so the anonymous request can read them.
        StringRequest stringReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        JSONObject jsonObject = new ResponseParser(response).parse();
                        try {
                            // Any answer that holds msg returns to the target, whether it reports
                            // success or failure; without msg the exception is only printed and
                            // the user stays here with the dialog gone.
                            returnWithMessage(jsonObject.getString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                AddMember.showMessage(activity, "Something went wrong!!", "e");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("type", "update");
                params.put("id", paymentId);
                params.put("order_id", orderId);
                params.put("payment_gateway", gateway);
                params.put("status", status);
                params.put("gymid", gymId);
                params.put("log_by", userId);
                return params;
            }
        };
        RequestQueues.get(activity).add(stringReq);
    }

    private void returnWithMessage(String msg) {
        try {
            // If the name does not resolve, only a log line is written and the current activity
            // stays open.
            Intent intent = new Intent(activity, Class.forName(returnActivityClassName));
            intent.putExtra("act", "subscription");
            intent.putExtra("msg", msg);
            activity.startActivity(intent);
            // Finished after starting the target, so back does not lead to this screen again.
            activity.finish();
        } catch (ClassNotFoundException e) {
            Log.e("PaymentTracker", "No activity " + returnActivityClassName, e);
        }
    }
}
