package com.talvaza.ggmsmultigym.member.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.MemberInvoice;
import com.talvaza.ggmsmultigym.helper.DateUtils;
import com.talvaza.ggmsmultigym.helper.ResponseParser;
import com.talvaza.lifetime.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A member's invoices, each with its date, number, the amount paid and its action button ("Print"). Print fetches
 * that invoice's bill from view_orderbill.php for the organisation given here, stores it under the "mbill" keys, and
 * opens MemberInvoice, which shows it, as the member list's print does. Staff reach it on a member's profile (the
 * member's organisation), members on their plan tab (their own).
 */
public class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.InvoiceViewHolder> {

    /** The bill fields of view_orderbill.php, each stored as "m_" + field (mem_id as m_member_id). */
    private static final String[] BILL_FIELDS = {"invoice_no", "member_name", "member_address", "cell_phone", "gmail",
            "comp_name", "comp_gst", "org_name", "org_logo", "gst_no", "address", "address2", "city", "state", "email",
            "phone", "website", "date", "mem_id", "program_name", "start_date", "expiry_date", "amount", "surcharge",
            "enrollment_fee", "discount_amount", "taxable_amount", "plan_amt", "tax_id", "tax_include", "tax_amount",
            "final_amount_debit", "final_amount_credit", "due_amount", "tc_view", "terms", "gym_id"};

    private Context context;
    private List<InvoiceItem> invoices;
    private String orgId;
    ProgressDialog progressDialog;

    public InvoiceAdapter(Context context, List<InvoiceItem> invoices, String orgId) {
        this.context = context;
        this.invoices = invoices;
        this.orgId = orgId;
    }

    @NonNull
    @Override
    public InvoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mem_invs, parent, false);
        return new InvoiceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final InvoiceViewHolder holder, int position) {
        final InvoiceItem invoice = invoices.get(position);
        holder.dateText.setText(DateUtils.formatDate(invoice.getBillDate(), "yyyy-MM-dd", "MMM dd, yyyy"));
        holder.invoiceText.setText(invoice.getInvoiceNo());
        holder.paidText.setText("Paid: " + invoice.getPaidAmount());
        holder.actionButton.setText(invoice.getAction());
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's own context is the screen's activity (callers may hand the adapter another one), so
                // the dialog and the bill screen open from it.
                showBill(view.getContext(), invoice.getInvoiceNo());
            }
        });
    }

    private void showBill(final Context screen, String invoiceNo) {
        progressDialog = new ProgressDialog(screen);
        progressDialog.setTitle("Please Wait");
        progressDialog.show();

        SharedPreferences sp = context.getSharedPreferences("appSession", 0);
        Uri.Builder uriBuilder = Uri.parse(sp.getString("userBaseUrl", "") + "/view_orderbill.php").buildUpon();
        uriBuilder.appendQueryParameter("invoice_no", invoiceNo);
        uriBuilder.appendQueryParameter("gymid", sp.getString("gymSubsID", ""));
        uriBuilder.appendQueryParameter("org_id", orgId);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, uriBuilder.build().toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                JSONObject responseJson = new ResponseParser(response).parse();
                try {
                    if (responseJson.getString("error").equals("false")) {
                        SharedPreferences.Editor editor = context.getSharedPreferences("mbill", 0).edit();
                        for (String field : BILL_FIELDS) {
                            editor.putString(field.equals("mem_id") ? "m_member_id" : "m_" + field, responseJson.getString(field));
                        }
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
                progressDialog.dismiss();
            }
        });
        Volley.newRequestQueue(context).add(stringRequest);
    }

    @Override
    public int getItemCount() {
        return invoices.size();
    }

    public class InvoiceViewHolder extends RecyclerView.ViewHolder {
        TextView dateText, invoiceText, paidText;
        Button actionButton;

        public InvoiceViewHolder(@NonNull View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tv_billDate);
            invoiceText = itemView.findViewById(R.id.tv_invoiceNo);
            paidText = itemView.findViewById(R.id.tv_paidAmount);
            actionButton = itemView.findViewById(R.id.btn_invoiceAction);
        }
    }
}
