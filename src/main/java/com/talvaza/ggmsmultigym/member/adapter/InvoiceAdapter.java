/*
 * Binds each InvoiceItem into a row whose button label comes from the item itself. A tap passes
 * that row's invoice number, together with the organisation id fixed at construction, to
 * MemberInvoice.open. The list is held by reference, so it must only change together with a
 * matching notify call.
 */
package com.talvaza.ggmsmultigym.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.member.activity.MemberInvoice;
import com.talvaza.ggmsmultigym.helper.DateUtils;
import com.talvaza.lifetime.R;

import java.util.List;

/**
 * A member's invoices, each with its date, number, the amount paid and its action button ("Print"). Print fetches
 * that invoice's bill from view_orderbill.php for the organisation given here, stores it under the "mbill" keys, and
 * opens MemberInvoice, which shows it, as the member list's print does. Staff reach it on a member's profile (the
 * member's organisation), members on their plan tab (their own).
 */
public class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.InvoiceViewHolder> {

    private Context context;
    private List<InvoiceItem> invoices;
    private String orgId;

    public InvoiceAdapter(Context context, List<InvoiceItem> invoices, String orgId) {
        // orgId is the organisation that every Print in this list uses; it is not checked against
        // each invoice.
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
        // Stored yyyy-MM-dd text is shown as a short month name, a two-digit day and the year. A
        // value in any other shape is shown as received, and a null date shows as empty.
        holder.dateText.setText(DateUtils.formatDate(invoice.getBillDate(), "yyyy-MM-dd", "MMM dd, yyyy"));
        holder.invoiceText.setText(invoice.getInvoiceNo());
        // The amount is shown as received, with no currency or number formatting.
        holder.paidText.setText("Paid: " + invoice.getPaidAmount());
        holder.actionButton.setText(invoice.getAction());
        // The listener captures this bind's invoice, and rebinding replaces it, so a recycled row
        // opens the invoice it currently shows.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's own context is the screen's activity (callers may hand the adapter another one), so
                // the dialog and the bill screen open from it.
                MemberInvoice.open(view.getContext(), invoice.getInvoiceNo(), orgId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return invoices.size();
    }

    public class InvoiceViewHolder extends RecyclerView.ViewHolder {
        TextView dateText, invoiceText, paidText;
        Button actionButton;

        /**
         * Looks up the four views once per holder, so binds only set their contents.
         */
        public InvoiceViewHolder(@NonNull View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tv_billDate);
            invoiceText = itemView.findViewById(R.id.tv_invoiceNo);
            paidText = itemView.findViewById(R.id.tv_paidAmount);
            actionButton = itemView.findViewById(R.id.btn_invoiceAction);
        }
    }
}
