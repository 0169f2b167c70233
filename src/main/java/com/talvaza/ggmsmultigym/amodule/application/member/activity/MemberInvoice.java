/*
 * Shows one member bill. The static open fetches the bill from the server, copies every field into
 * the "mbill" preferences, and only then starts this activity. onCreate reads those stored strings
 * back through value and formats dates through date. It fills each row through show, which hides
 * any row whose text is blank, while join drops empty parts before adding separators. The stored
 * preferences are the only link between the two halves, so a new field must be added both to
 * BILL_FIELDS and to onCreate.
 */
package com.talvaza.ggmsmultigym.amodule.application.member.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.ggmsmultigym.helper.RequestQueues;
import com.squareup.picasso.Picasso;
import com.talvaza.ggmsmultigym.helper.DateUtils;
import com.talvaza.ggmsmultigym.helper.ResponseParser;
import com.talvaza.ggmsmultigym.helper.ThemeHelper;
import com.talvaza.lifetime.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A member's bill: the one the member list (or an invoice row) fetched from view_orderbill.php and stored under the
 * "mbill" keys ("m_" + the bill's field) just before opening this screen. The organisation's logo comes from the
 * gym's upload/logo folder; the terms show when the organisation prints them (tc_view "1").
 */
public class MemberInvoice extends AppCompatActivity {

    /** The bill fields of view_orderbill.php, each stored as "m_" + field (mem_id as m_member_id). */
    private static final String[] BILL_FIELDS = {"invoice_no", "member_name", "member_address", "cell_phone", "gmail",
            "comp_name", "comp_gst", "org_name", "org_logo", "gst_no", "address", "address2", "city", "state", "email",
            "phone", "website", "date", "mem_id", "program_name", "start_date", "expiry_date", "amount", "surcharge",
            "enrollment_fee", "discount_amount", "taxable_amount", "plan_amt", "tax_id", "tax_include", "tax_amount",
            "final_amount_debit", "final_amount_credit", "due_amount", "tc_view", "terms", "gym_id"};

    /**
     * The "mbill" preferences, opened in onCreate; value and date read every bill field from here.
     */
    private SharedPreferences bill;

    /**
     * Fetches an invoice's bill from view_orderbill.php for the organisation, stores it under the "mbill" keys and
     * opens this screen on it, from the given screen (the invoice rows' print).
     */
    public static void open(final Context screen, String invoiceNo, String orgId) {
        final ProgressDialog progressDialog = new ProgressDialog(screen);
        progressDialog.setTitle("Please Wait");
        progressDialog.show();

        SharedPreferences sp = screen.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        // The session's base URL and subscription id come from "appSession"; if either is missing,
        // the empty default is used as it is.
        Uri.Builder uriBuilder = Uri.parse(sp.getString("userBaseUrl", "") + "/view_orderbill.php").buildUpon();
        uriBuilder.appendQueryParameter("invoice_no", invoiceNo);
        uriBuilder.appendQueryParameter("gymid", sp.getString("gymSubsID", ""));
        uriBuilder.appendQueryParameter("org_id", orgId);

        // The parameters ride in the query string even though the method is POST, and no request
        // body is supplied.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, uriBuilder.build().toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed first, so it closes whatever the response holds.
                progressDialog.dismiss();
                JSONObject responseJson = new ResponseParser(response).parse();
                try {
                    if (responseJson.getString("error").equals("false")) {
                        SharedPreferences.Editor editor = screen.getSharedPreferences("mbill", Context.MODE_PRIVATE).edit();
                        // Clearing first removes fields left over from an earlier bill. None of
                        // these edits is written until apply, so if any field is missing,
                        // getString throws and the catch below runs. In that case the old bill
                        // stays stored and the screen does not open.
                        editor.clear();
                        for (String field : BILL_FIELDS) {
                            // mem_id is stored as m_member_id, which is why onCreate asks value
                            // for "member_id".
                            editor.putString(field.equals("mem_id") ? "m_member_id" : "m_" + field, responseJson.getString(field));
                        }
                        // freebies is the one optional field: when it is absent it is stored as an
                        // empty string, and its row hides.
                        editor.putString("m_freebies", responseJson.has("freebies") ? responseJson.getString("freebies") : "");
                        editor.apply();
                        screen.startActivity(new Intent(screen, MemberInvoice.class));
                    } else {
                        AddMember.showMessage(screen, "Something Went Wrong", "e");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only closes the dialog; no message is shown and no screen
                // opens.
                progressDialog.dismiss();
            }
        });
        RequestQueues.get(screen).add(stringRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.applyTheme(this, "");
        setContentView(R.layout.a_member_invoice);
        getSupportActionBar().setTitle("Invoice");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bill = getSharedPreferences("mbill", Context.MODE_PRIVATE);
        String gymUrl = getSharedPreferences("appSession", Context.MODE_PRIVATE).getString("userGymUrl", "");

        ImageView logo = findViewById(R.id.iv_orgLogo);
        // An empty logo name hides the image view instead of asking Picasso for the bare folder.
        if (!value("org_logo").isEmpty()) {
            Picasso.with(this).load(gymUrl + "/upload/logo/" + value("org_logo")).into(logo);
        } else {
            logo.setVisibility(View.GONE);
        }
        show(R.id.tv_orgName, value("org_name"));
        // join skips empty parts, so with address "A", address2 empty and city "B" the line reads
        // "A, B" rather than "A, , B". If all parts are empty, show hides the row.
        show(R.id.tv_orgAddress, join(", ", value("address"), value("address2"), value("city"), value("state")));
        show(R.id.tv_orgContact, join(" | ", value("phone"), value("email"), value("website")));
        // The prefix is added only when there is a number, so a missing one leaves an empty string
        // and the row hides.
        show(R.id.tv_orgGst, value("gst_no").isEmpty() ? "" : "GSTIN: " + value("gst_no"));

        show(R.id.tv_billNo, "Invoice No: " + value("invoice_no"));
        show(R.id.tv_billDate, "Date: " + date("date"));

        // Rows built around fixed text, like this one, the date and the period, stay visible even
        // when their bill fields are empty.
        show(R.id.tv_billMember, value("member_name") + " (ID-" + value("member_id") + ")");
        show(R.id.tv_billMemberAddress, value("member_address"));
        show(R.id.tv_billMemberContact, join(" | ", value("cell_phone"), value("gmail")));
        show(R.id.tv_billCompany, join(", ", value("comp_name"), value("comp_gst").isEmpty() ? "" : "GSTIN: " + value("comp_gst")));

        show(R.id.tv_billProgram, value("program_name"));
        show(R.id.tv_billPeriod, date("start_date") + " to " + date("expiry_date"));

        show(R.id.tv_billPlanAmt, value("plan_amt"));
        show(R.id.tv_billEnroll, value("enrollment_fee"));
        show(R.id.tv_billSurcharge, value("surcharge"));
        show(R.id.tv_billDiscount, value("discount_amount"));
        show(R.id.tv_billTaxable, value("taxable_amount"));
        // Only the exact string "1" adds the suffix; empty or any other value shows the tax figure
        // alone.
        show(R.id.tv_billTax, value("tax_amount") + (value("tax_include").equals("1") ? " (included)" : ""));
        show(R.id.tv_billTotal, value("final_amount_debit"));
        show(R.id.tv_billPaid, value("final_amount_credit"));
        show(R.id.tv_billDue, value("due_amount"));

        show(R.id.tv_billFreebies, value("freebies").isEmpty() ? "" : "Freebies: " + value("freebies"));
        TextView terms = findViewById(R.id.tv_billTerms);
        // Terms show only when tc_view is exactly "1" and there is text. They are rendered as
        // HTML, so markup in the terms becomes formatting.
        if (value("tc_view").equals("1") && !value("terms").isEmpty()) {
            terms.setText(Html.fromHtml(value("terms")));
        } else {
            terms.setVisibility(View.GONE);
        }
    }

    private String value(String field) {
        // Every lookup prefixes "m_" and defaults to an empty string, so a field that was never
        // stored reads as empty, never as null.
        return bill.getString("m_" + field, "");
    }

    private String date(String field) {
        // Passes the stored value to DateUtils with the yyyy-MM-dd pattern as input and MMM dd,
        // yyyy as output.
        return DateUtils.formatDate(value(field), "yyyy-MM-dd", "MMM dd, yyyy");
    }

    /** The text, or the view hidden when there is none. */
    private void show(int id, String text) {
        TextView view = findViewById(id);
        view.setText(text);
        // trim makes a text of only spaces count as empty, so that row hides too.
        view.setVisibility(text.trim().isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Appends the separator only between kept parts, so no leading, trailing or doubled separators
     * appear; all-empty input gives an empty string.
     */
    private static String join(String separator, String... parts) {
        StringBuilder out = new StringBuilder();
        for (String part : parts) {
            if (part.isEmpty()) continue;
            if (out.length() > 0) out.append(separator);
            out.append(part);
        }
        return out.toString();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
