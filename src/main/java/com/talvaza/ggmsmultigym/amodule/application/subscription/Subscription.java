/*
 * Lets the user buy a yearly SMS or WhatsApp messaging pack for the selected organisation. It
 * charges online through the Razorpay checkout when the organisation's country is India, and
 * otherwise it only records the request. onCreate loads the organisation country, then wires two
 * mutually exclusive panels whose pay buttons call submitSubscription. That posts a pending
 * record, whose id and order id are kept in fields; then showContactDialog collects an email and
 * mobile, and startPayment opens the checkout. The Razorpay callbacks report the result through
 * PaymentTracker, using the ids stored earlier, so the steps must run in this order.
 */
package com.talvaza.ggmsmultigym.amodule.application.subscription;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.ggmsmultigym.helper.RequestQueues;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;
import com.talvaza.ggmsmultigym.amodule.application.global.PaymentTracker;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.helper.GymSliderView;
import com.talvaza.ggmsmultigym.helper.ResponseParser;
import com.talvaza.ggmsmultigym.helper.ThemeHelper;
import com.talvaza.lifetime.R;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that also receives the Razorpay result callbacks, which the checkout delivers to the
 * activity passed to it in openRazorpayCheckout.
 */
public class Subscription extends AppCompatActivity implements PaymentResultListener {

    CollapsingToolbarLayout collapsingToolbar;
    Toolbar toolbar;
    SliderLayout topSlider;

    Button whatsappButton;
    LinearLayout whatsappLayout;
    RadioButton whatsappRadio;
    /**
     * WhatsApp pack price in rupees; it stays empty until the WhatsApp radio selection changes,
     * and the WhatsApp click handler fills it in when it is still empty.
     */
    String price = "";
    RadioGroup whatsappRadioGroup;
    RadioButton rb10k, rb25k, rb50k, rb100k;

    LinearLayout smsLayout;
    RadioButton smsRadio;
    Button smsButton;
    EditText smsCountInput;

    /**
     * Server id of the pending subscription record; it is cleared before each submission and set
     * from the server reply, then used when the payment status is reported.
     */
    String paymentId = "";
    /**
     * Message count of the chosen WhatsApp pack; the SMS handlers read the input box into local
     * variables of the same name, so only the WhatsApp path writes this field.
     */
    String smsCount = "0";
    /**
     * Both pay buttons send this mode, and the contact dialog only opens for this exact value.
     */
    String paymentMode = "Online Payment";

    /**
     * orderId comes from the same server reply as paymentId; paymentGateway stays empty until a
     * checkout is opened, and the payment callbacks skip the status update while it is empty.
     */
    String orderId = "", paymentGateway = "";
    PaymentTracker paymentTracker;
    /**
     * Filled asynchronously by loadOrganisation; while empty, the contact dialog takes the branch
     * that does not open a checkout.
     */
    String country = "";

    ProgressDialog progressDialog;

    String baseUrl, gymId,userId,orgId;
    RadioGroup smsRadioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied before setContentView, so the inflated views pick it up.
        ThemeHelper.applyTheme(this, "tool");
        setContentView(R.layout.a_subscription);
        // Session values saved elsewhere in the app; gymId is read from the gymSubsID key and
        // drives the organisation lookup, while orgId is checked before any purchase.
        SharedPreferences appSession = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        userId = appSession.getString("userId", "");
        baseUrl = appSession.getString("userBaseUrl", "");
        gymId = appSession.getString("gymSubsID","");
        orgId = appSession.getString("selectedorgId", "");
        // The tracker gets this activity and the name of the dashboard activity class, and later
        // receives both the activity results and the status updates.
        paymentTracker = new PaymentTracker(this, "com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity");

        // The request starts before the views are found; its progress dialog is shown at once and
        // closed by either the success or the error callback.
        loadOrganisation();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.CollapsingTBlayout);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        collapsingToolbar.setTitle("Subscription");

        smsLayout = (LinearLayout) findViewById(R.id.cvsms);
        smsRadio = (RadioButton) findViewById(R.id.chk_sms);
        smsCountInput = findViewById(R.id.et_smscount);
        smsButton = findViewById(R.id.smschoose);

        // Prices any count already in the box when the layout opens, at 0.18 rupees per SMS with a
        // minimum of 3000; 3000 gives "Pay Rs 540.0".
        smsCount = smsCountInput.getText().toString().trim();
        if (!smsCount.equals("")) {
            if (Integer.parseInt(smsCount) >= 3000) {
                double dPrice = 0.18 * (Integer.parseInt(smsCount));
                smsButton.setText("Pay Rs " + String.valueOf(dPrice));
            }
        }


        topSlider = (SliderLayout) findViewById(R.id.top_slider);
        setupSlider();

        whatsappRadio = (RadioButton) findViewById(R.id.chk_whatsapp);
        whatsappLayout = (LinearLayout) findViewById(R.id.cvwhatsapp);
        // The WhatsApp panel starts hidden because the SMS option is checked below, and only the
        // group listener switches the panels.
        whatsappLayout.setVisibility(View.GONE);


        smsRadioGroup = (RadioGroup) findViewById(R.id.r_group);
        smsRadio.setChecked(true);
        // Shows exactly one panel, matching whichever type radio is now checked.
        smsRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (smsRadio.isChecked()) {
                    //Sms Quantity Selection
                    smsLayout.setVisibility(View.VISIBLE);
                    whatsappLayout.setVisibility(View.GONE);
                } else if (whatsappRadio.isChecked()) {
                    smsLayout.setVisibility(View.GONE);
                    whatsappLayout.setVisibility(View.VISIBLE);
                }
            }
        });


        whatsappRadioGroup = (RadioGroup) findViewById(R.id.r_group_whatsapp);
        rb10k = (RadioButton) findViewById(R.id.rb_10k);
        rb25k = (RadioButton) findViewById(R.id.rb_25k);
        rb50k = (RadioButton) findViewById(R.id.rb_50k);
        rb100k = (RadioButton) findViewById(R.id.rb_100k);
        whatsappButton = (Button) findViewById(R.id.whatsappchoose);

        // The default pack is checked before the listener below is attached, so no change event
        // fires and price stays empty until the user picks a different pack.
        rb10k.setChecked(true);
        whatsappButton.setText("Pay Rs. 799");

        // Keeps the button label, price and count in step for the four fixed packs; for example
        // 25k sets "1799" and "25000".
        whatsappRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (rb10k.isChecked()) {
                    whatsappButton.setText("Pay Rs. 799");
                    price = "799";
                    smsCount = "10000";
                } else if (rb25k.isChecked()) {
                    whatsappButton.setText("Pay Rs. 1799");
                    price = "1799";
                    smsCount = "25000";
                } else if (rb50k.isChecked()) {
                    whatsappButton.setText("Pay Rs. 2999");
                    price = "2999";
                    smsCount = "50000";
                } else if (rb100k.isChecked()) {
                    whatsappButton.setText("Pay Rs. 3999");
                    price = "3999";
                    smsCount = "100000";
                }


            }
        });


        TextView tv_email = (TextView) findViewById(R.id.tv_email_support);
        TextView tv_phone1 = (TextView) findViewById(R.id.tv_call_one);
        TextView tv_phone2 = (TextView) findViewById(R.id.tv_call_two);
        tv_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "support@company.example", null));
                startActivity(Intent.createChooser(intent, "Choose an Email client :"));

            }

        });
        tv_phone1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("tel:915550100001"));
                startActivity(intent);
            }
        });

        tv_phone2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("tel:915550100002"));
                startActivity(intent);
            }
        });


        // Reprices on every edit; the pay button is visible only for counts of 3000 or more, so
        // the click handler never sees a smaller count with a "Pay" label.
        smsCountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A local variable that hides the field, so typing here never changes the WhatsApp
                // pack count.
                String smsCount = smsCountInput.getText().toString().trim();
                if (smsCount.equals("")) {
                    //called when String is Empty
                    smsButton.setVisibility(View.GONE);
                } else {
                    //called when String is not Empty
                    if (Integer.parseInt(smsCount) >= 3000) {
                        // For example, 5000 SMS gives 900.0, and String.valueOf keeps the ".0" in
                        // both the label and the amount sent.
                        double dPrice = 0.18 * (Integer.parseInt(smsCount));
                        String sPrice = String.valueOf(dPrice);

                        smsButton.setVisibility(View.VISIBLE);
                        smsButton.setText("Pay Rs " + sPrice);
                    } else {
                        // Below the minimum the label loses "Pay" as well as being hidden, so the
                        // click handler's check on the label will not submit.
                        smsButton.setText("Continue");
                        smsButton.setVisibility(View.GONE);
                    }

                }


            }
        });

        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An orgId containing "all" means no single organisation is selected, and the
                // purchase is blocked with a toast.
                if(orgId.contains("all")) {
                    Toast.makeText(Subscription.this, "Pleases select an organisation", Toast.LENGTH_SHORT).show();
                }else {

                    // The start time uses the same pattern that addDays parses, so the expiry can
                    // be derived from it.
                    String cureentdateandtime = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault()).format(new Date());
                    if (smsButton.getText().toString().contains("Pay")) {
                        String smsCount = smsCountInput.getText().toString().trim();
                        // The amount is recomputed from the box rather than read from the label;
                        // the string form, such as "540.0", is what gets posted and later parsed
                        // with Double.parseDouble.
                        double dPrice = 0.18 * Integer.parseInt(smsCount);
                        String price = String.valueOf(dPrice);

                        // A validity of 365 days, counted as described in addDays.
                        String expiry = addDays(cureentdateandtime, 365);
                        submitSubscription("sms", "SMS", cureentdateandtime, expiry, paymentMode, price, smsCount);

                    }
                }
            }
        });
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(orgId.contains("all")) {
                    Toast.makeText(Subscription.this, "Pleases select an organisation", Toast.LENGTH_SHORT).show();
                }else {
                    // Same organisation check and dating as the SMS button; the type codes differ
                    // ("mms" and "MMS").
                    String cureentdateandtime = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault()).format(new Date());
                    if (whatsappButton.getText().toString().contains("Pay")) {
                        // Covers the default pack, whose selection never fired the listener, by
                        // using the 10k values to match the initial button label.
                        if (price.equalsIgnoreCase("")) {
                            price = "799";
                            smsCount = "10000";
                        }

                        String expiry = addDays(cureentdateandtime, 365);
                        submitSubscription("mms", "MMS", cureentdateandtime, expiry, paymentMode, price, smsCount);

                    }
                }

            }
        });


    }

    /**
     * Returns cDate moved forward by numOfDays minus one whole days, in the same pattern; with 365
     * the expiry is the start plus 364 days. If parsing fails, the input string is returned
     * unchanged.
     */
    private String addDays(String cDate, int numOfDays) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        try {
            Date parsedDate = df.parse(cDate);

            Calendar c = Calendar.getInstance();
            c.setTime(parsedDate);
            c.add(Calendar.DATE, numOfDays-1);  // the start day counts as the first day
            cDate = df.format(c.getTime());
            return cDate;

        } catch (ParseException e) {
            e.printStackTrace();
            // On a parse error the expiry equals the start date, and the caller still submits it.
            return cDate;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the tracker, which decides itself whether the request code
        // belongs to it.
        paymentTracker.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the checkout description from the app name, gymId, the gateway label and the count,
     * one per line; referenceNo becomes the reference number in it, while orderStatus is not read
     * here.
     */
    private void startPayment(String referenceNo, String orderStatus, double amount, String email, String mobile, String paymentByPay, String numOfCount) {


        // Math.round(amount*100) turns rupees into paise and removes floating error; for example
        // 540.0 becomes "54000" and 1799 becomes "179900".
        String description = getString(R.string.app_name)+"\n"+gymId+"\n"+paymentByPay+"\n"+numOfCount;

        // amount is passed to the checkout in the smallest currency unit
        openRazorpayCheckout(referenceNo, description, ""+Math.round(amount*100), email, mobile, numOfCount);

    }

    /**
     * Reads the organisation list for gymId and stores the country that the payment branch depends
     * on.
     */
    private void loadOrganisation() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait...");
        progressDialog.show();
        String url = baseUrl + "/view_org.php?gymid=" + gymId;

        JsonArrayRequest arrayExpReq = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray responseObject) {
                progressDialog.dismiss();
                // Each element overwrites country, so the last element that has the key decides
                // it; an empty array leaves it empty.
                for (int i = 0; i < responseObject.length(); i++) {
                    try {
                        JSONObject dataJsonObject = responseObject.getJSONObject(i);

                        // An element without the key throws JSONException, which is logged, and
                        // the loop goes on to the next element.
                        country = dataJsonObject.getString("country");

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // A failed lookup leaves country empty, so later purchases take the path that does
                // not open a checkout.
                AddMember.showMessage(Subscription.this, "Something went wrong!!", "e");
            }
        });
        RequestQueues.get(this).add(arrayExpReq);

    }

    /**
     * Collects and checks the buyer's email and mobile before payment. refuranceNo is the pending
     * record id, which reaches the checkout as the reference; orderId and paymentMode are not read
     * inside this method.
     */
    private void showContactDialog(String refuranceNo, String orderId, String orderStatus, String price, String subsType, String paymentMode,String numOfCount) {

        int DIALOG_LAYOUT = R.layout.popup_mobile_email;
        Context mContext = this;
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View mView = mInflater.inflate(DIALOG_LAYOUT, null);
        final Dialog dialog = new Dialog(mContext, R.style.MyAlertDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();
        // It cannot be cancelled with Back or an outside tap; only the close icon or a valid
        // submit dismisses it.
        dialog.setCancelable(false);

        SharedPreferences appSession = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        String email = appSession.getString("userEmail", "");
        String mobile = appSession.getString("userMobile", "");
        TextView tv_title = dialog.findViewById(R.id.title);
        EditText et_email = dialog.findViewById(R.id.email);
        EditText et_mobile = dialog.findViewById(R.id.mobile);
        Button bt_submit = dialog.findViewById(R.id.submit);
        tv_title.setText(subsType.toUpperCase());

        // The same pattern decides whether the stored email is prefilled and locked, and whether
        // the entered email is accepted.
        String patern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9._-]+.[a-z]+";
        // A stored email that matches is shown but cannot be edited; otherwise the user types one.
        if (email.matches(patern)) {

            et_email.setText(email);
            et_email.setEnabled(false);
        }
        // Only the digits of the stored mobile are prefilled, so formatting characters are
        // dropped.
        if (!mobile.replaceAll("[^0-9]", "").isEmpty()) {
            et_mobile.setText(mobile.replaceAll("[^0-9]", ""));
        }

        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String enteredMobile = et_mobile.getText().toString().trim();
                String enteredEmail = et_email.getText().toString().trim();
                // The mobile check is by length only: any entry shorter than 10 characters is
                // rejected before the email is tested.
                if (enteredMobile.length() < 10) {
                    et_mobile.setError("Invalid Mobile Number");
                } else if (!enteredEmail.matches(patern)) {
                    et_email.setError("Invalid Email Address");
                } else {
                    dialog.dismiss();
                    // Only organisations whose country is India, compared without case, go on to
                    // the online checkout.
                    if(country.equalsIgnoreCase("India")){
                        // price is the string from submitSubscription, for example "540.0"; the
                        // literal "razorpay" is passed as paymentByPay and becomes part of the
                        // checkout description.
                        startPayment(refuranceNo, orderStatus, Double.parseDouble(price), enteredEmail, enteredMobile, "razorpay", numOfCount);
                    }else {
                       // Outside India the pending record stays as submitted, and pressing Ok
                       // closes the activity.
                       AlertDialog.Builder builder = new AlertDialog.Builder(Subscription.this, R.style.MyDialogTheme);
                        builder.setCancelable(false);

                        builder.setTitle("Thank You!");
                        // Setting Dialog Message
                        builder.setMessage("Your subscription request has been placed successfully, we will contact you shortly.");
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                       builder.create().show();

                    }

                }



            }
        });


        // Closing with this icon leaves the pending record on the server without starting a
        // payment.
        ImageView closeButton = dialog.findViewById(R.id.close_Button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }

        });
    }

    /**
     * Posts the purchase as a pending subscription and, if the server accepts it, moves on to the
     * contact dialog. Each call creates a new progress dialog in the shared field, and both
     * response callbacks close it.
     */
    private void submitSubscription(String subsType, String subsTypeText, String curDate, String expDate, String paymentMode, String price, String numOfCount) {
        // Cleared first so that an error reply cannot leave the id of an earlier submission in
        // place.
        paymentId = "";
        progressDialog = new ProgressDialog(Subscription.this);
        progressDialog.setTitle("Please wait...");
        progressDialog.setMessage("Processing");
        progressDialog.show();

        String url = baseUrl + "/sms_subscription.php";
        StringRequest stringReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        JSONObject jsonObject;
                        // Acceptance is signalled by an "error" value of exactly the string
                        // "false"; if the key is missing, strObj is empty and the reply counts as
                        // a failure.
                        jsonObject = new ResponseParser(response).parse();
                        try {
                            String strObj = jsonObject.has("error") ? jsonObject.getString("error") : "";

                            if (strObj.equals("false")) {
                                // Both ids are stored in fields because the Razorpay callbacks
                                // receive only the payment id and must report against this record.
                                paymentId = jsonObject.getString("id");
                                orderId = jsonObject.getString("order_id");

                                // This compares the parameter, and both buttons pass the field's
                                // "Online Payment", so the dialog always opens after an accepted
                                // submission.
                                if (paymentMode.equals("Online Payment")) {
                                    showContactDialog(paymentId, orderId, "pending",price, subsType, paymentMode, numOfCount);

                                }

                            } else if (jsonObject.has("msg")) {
                                // A rejection without "msg" shows nothing, since neither branch
                                // runs.
                                String msg = jsonObject.getString("msg");
                                AddMember.showMessage(Subscription.this, msg, "e");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                AddMember.showMessage(Subscription.this, "Something went wrong!!", "e");
            }
        }) {
            // The form body is built when the request is sent; gymid carries gymId and gym_id
            // carries orgId, and muid and log_by both take userId.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("type", "add");
                params.put("subs_id", subsType);//sms,mms,email_update,email_new,app
                params.put("payment_mode", paymentMode);//online payment,offline payment
                params.put("subs_type", subsTypeText);//SMS,MMS,Email Update,Email New in Package,Application
                params.put("cur_date", curDate);
                params.put("exp_date", expDate);
                params.put("n_sms", numOfCount);
                params.put("amount", price);
                params.put("status", "pending");//pending,success
                params.put("gymid", gymId);
                params.put("gym_id", orgId);
                params.put("muid", userId);
                params.put("log_by", userId);
                return params;
            }
        };
        // Each attempt waits up to 50 seconds; retry rethrows the error, so a timeout or failure
        // goes straight to the error listener.
        stringReq.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        RequestQueues.get(Subscription.this).add(stringReq);
    }

    /**
     * Adds the two bundled images to the header slider, cropped to fill, each with an empty
     * "extra" bundle value.
     */
    private void setupSlider() {
        HashMap<String, Integer> file_maps = new HashMap<String, Integer>();
        file_maps.put("Gym 1", R.drawable.slider1);
        file_maps.put("Gym 2", R.drawable.slider2);

        // HashMap iteration order is not the insertion order, so the order of the two slides is
        // not fixed.
        for (String name : file_maps.keySet()) {
            GymSliderView textSliderView = new GymSliderView(this);
            textSliderView.image(file_maps.get(name)).setScaleType(BaseSliderView.ScaleType.CenterCrop);
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle().putString("extra", "");
            topSlider.addSlider(textSliderView);
        }

        topSlider.setPresetTransformer(SliderLayout.Transformer.Stack);
        topSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        topSlider.setCustomAnimation(new DescriptionAnimation());
        // Each slide is shown for 6000 ms before the stack transition.
        topSlider.setDuration(6000);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar home item opens the dashboard with a slide animation, and the event is
            // then still passed to the superclass.
            case android.R.id.home:
                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Back goes to a new dashboard instance and closes this screen; the superclass is not called,
     * so Back never just pops this activity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getBaseContext(), MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPaymentSuccess(String razorpayPaymentId) {
        try {
            Toast.makeText(this, "Payment Success", Toast.LENGTH_LONG).show();
            // The status is reported only once a checkout has been opened in this activity, using
            // the ids saved from the submission reply; the Razorpay payment id passed in is not
            // sent.
            if (!paymentGateway.equals("")) {

                paymentTracker.updatePaymentStatus(paymentId, orderId, paymentGateway, "success");
            }

        } catch (Exception e) {
            Log.e("RazorPay", ":Success:Exception in onPaymentSuccess", e);
        }
    }

    @Override
    public void onPaymentError(int i, String s) {
        try {
            Toast.makeText(this, "Payment failed", Toast.LENGTH_LONG).show();
            // Failures are reported the same way as success, with "failed" as the status.
            if (!paymentGateway.equals("")) {
                paymentTracker.updatePaymentStatus(paymentId, orderId, paymentGateway, "failed");
            }
        } catch (Exception e) {
            Log.e("RazorPay", ":Error:Exception in onPaymentError", e);
        }
    }

    /**
     * Opens the Razorpay checkout with the amount already in paise as a string, plus the email and
     * contact prefill. Errors while building the options or opening the checkout are shown as a
     * toast and not reported to the tracker.
     */
    public void openRazorpayCheckout(String reference, String description, String amount, String prefill_email,
                                     String prefill_contact, String numOfCount) {

        Activity activity = this;
        // Setting this before opening the checkout is what lets the payment callbacks report a
        // status.
        paymentGateway = numOfCount;

        Checkout mCheckout = new Checkout();


        try {
            JSONObject options = new JSONObject();
            options.put("name", getString(R.string.app_name));
            options.put("description", description + " Reference No. #" + reference);
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");

            // The currency follows the same country test as the dialog, and the amount is sent
            // unchanged under either currency.
            if(country.equalsIgnoreCase("India")){
                options.put("currency", "INR");
            }else {
                options.put("currency", "USD");
            }
            options.put("amount", amount);

            JSONObject preFill = new JSONObject();
            preFill.put("email", prefill_email);
            preFill.put("contact", prefill_contact);

            options.put("prefill", preFill);
            // The result arrives later through onPaymentSuccess or onPaymentError on this
            // activity.
            mCheckout.open(activity, options);

        } catch (Exception e) {
            Toast.makeText(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

}
