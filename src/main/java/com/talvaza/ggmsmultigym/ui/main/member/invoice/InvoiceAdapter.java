package com.talvaza.ggmsmultigym.ui.main.member.invoice;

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

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddPayment;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.MemberInvoice;
import com.talvaza.ggmsmultigym.helper.ResponseParser;
import com.talvaza.ggmsmultigym.ui.main.member.listener.RefreshListener;
import com.talvaza.lifetime.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The invoices of one member in the member list's print and add-money sheet. Each row shows the invoice with its
 * amounts and one action: with panelStatus "print" it opens that invoice's bill in MemberInvoice (fetched from
 * view_orderbill.php and stored under the "mbill" keys, as the member row's own print does); with "addmoney" it
 * opens AddPayment for the invoice and then tells the listener to refresh.
 */
public class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.InvoiceViewHolder> {

    /** The bill fields of view_orderbill.php, each stored as "m_" + field (mem_id as m_member_id). */
    private static final String[] BILL_FIELDS = {"invoice_no", "member_name", "member_address", "cell_phone", "gmail",
            "comp_name", "comp_gst", "org_name", "org_logo", "gst_no", "address", "address2", "city", "state", "email",
            "phone", "website", "date", "mem_id", "program_name", "start_date", "expiry_date", "amount", "surcharge",
            "enrollment_fee", "discount_amount", "taxable_amount", "plan_amt", "tax_id", "tax_include", "tax_amount",
            "final_amount_debit", "final_amount_credit", "due_amount", "tc_view", "terms", "gym_id"};

    private final Context context;
    private final List<InvoiceItem> invoices;
    private final String memberId, memberName, panelStatus;
    private final RefreshListener listener;
    ProgressDialog progressDialog;

    public InvoiceAdapter(Context context, List<InvoiceItem> invoices, String memberId, String memberName,
                          RefreshListener listener, String panelStatus) {
        this.context = context;
        this.invoices = invoices;
        this.memberId = memberId;
        this.memberName = memberName;
        this.listener = listener;
        this.panelStatus = panelStatus;
    }

    @Override
    public InvoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_print_invoice, parent, false);
        return new InvoiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InvoiceViewHolder holder, int position) {
        final InvoiceItem invoice = invoices.get(position);
        holder.invoiceText.setText(invoice.getInvoiceNo());
        holder.dateText.setText(invoice.getEntryDate());
        holder.planText.setText(invoice.getPlanAmount());
        holder.enrollText.setText(invoice.getEnrollmentFee());
        holder.discountText.setText(invoice.getDiscountAmount());
        holder.taxText.setText(invoice.getTaxAmount() + (invoice.getTaxInclude().equals("1") ? " (incl.)" : ""));
        holder.finalText.setText(invoice.getFinalAmount());
        holder.paidText.setText(invoice.getPaidAmount());
        holder.dueText.setText(invoice.getDueAmount());
        holder.actionButton.setText(panelStatus.equals("print") ? "Print" : "Add Money");
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row shows "INV101 (plan name)"; the number alone goes to the server.
                String invoiceNo = invoice.getInvoiceNo().split(" \\(")[0];
                if (panelStatus.equals("print")) {
                    showBill(view.getContext(), invoiceNo, invoice.getGymId());
                } else {
                    Intent i = new Intent(view.getContext(), AddPayment.class);
                    i.putExtra("action", "add");
                    i.putExtra("addPayName", memberName);
                    i.putExtra("addPayId", memberId);
                    i.putExtra("addPayInv", invoiceNo);
                    i.putExtra("orgId", invoice.getGymId());
                    i.putExtra("planType", invoice.getPlanType());
                    i.putExtra("activity", "memAdapter");
                    view.getContext().startActivity(i);
                    listener.refresh();
                }
            }
        });
    }

    private void showBill(final Context screen, String invoiceNo, String orgId) {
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
                        editor.clear();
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

    static class InvoiceViewHolder extends RecyclerView.ViewHolder {
        final TextView invoiceText, dateText, planText, enrollText, discountText, taxText, finalText, paidText, dueText;
        final Button actionButton;

        InvoiceViewHolder(View view) {
            super(view);
            invoiceText = view.findViewById(R.id.tv_invNo);
            dateText = view.findViewById(R.id.tv_invDate);
            planText = view.findViewById(R.id.tv_invPlanAmt);
            enrollText = view.findViewById(R.id.tv_invEnroll);
            discountText = view.findViewById(R.id.tv_invDiscount);
            taxText = view.findViewById(R.id.tv_invTax);
            finalText = view.findViewById(R.id.tv_invFinal);
            paidText = view.findViewById(R.id.tv_invPaid);
            dueText = view.findViewById(R.id.tv_invDue);
            actionButton = view.findViewById(R.id.btn_invAction);
        }
    }
}
