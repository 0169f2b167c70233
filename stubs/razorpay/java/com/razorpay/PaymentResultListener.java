package com.razorpay;

/**
 * Part of the stand-in for Razorpay Checkout (see Checkout): the activity that opens the checkout hears its answer
 * through this interface.
 */
public interface PaymentResultListener {

    void onPaymentSuccess(String razorpayPaymentId);

    void onPaymentError(int code, String response);
}
