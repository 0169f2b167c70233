package com.razorpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Stand-in for Razorpay Checkout, a billing service that can't be had here. It takes no payment: open() answers the
 * opening activity, which is a PaymentResultListener, on the main thread as a checkout the buyer left unpaid
 * (onPaymentError). Only a test's own call to setPaidForTests(true) makes it answer paid (onPaymentSuccess).
 */
public class Checkout {

    /** The code Checkout gives a payment the buyer did not complete. */
    public static final int PAYMENT_CANCELED = 0;

    private static boolean paidForTests = false;
    private static int paymentCount = 0;

    /** For tests only: true makes every later checkout answer paid, false puts back the unpaid answer. */
    public static void setPaidForTests(boolean paid) {
        paidForTests = paid;
    }

    /**
     * The options are ignored and no payment screen opens, unlike Razorpay's Checkout, which reads
     * the key, amount and other settings from them and shows its checkout.
     */
    public void open(final Activity activity, JSONObject options) {
        final PaymentResultListener listener = (PaymentResultListener) activity;
        final boolean paid = paidForTests;
        final String paymentId = "pay_standin_" + (++paymentCount);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    listener.onPaymentSuccess(paymentId);
                } else {
                    listener.onPaymentError(PAYMENT_CANCELED,
                            "{\"error\":{\"code\":\"BAD_REQUEST_ERROR\",\"description\":\"Payment not completed\"}}");
                }
            }
        });
    }
}
