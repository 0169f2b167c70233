/*
 * Binds a fixed list of InvoiceItem rows, each to an item_print_invoice view, and routes the row's
 * single button by panelStatus. A row's invoice is captured when the row is bound, so a click acts
 * on the invoice that row shows. The member's id and name come from the constructor, not from the
 * invoice, and reach only the add-money path. Both paths send the bare invoice number and the
 * invoice's own gym id.
 */
package com.talvaza.ggmsmultigym.ui.main.member.invoice;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddPayment;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.MemberInvoice;
import com.talvaza.ggmsmultigym.ui.main.member.listener.RefreshListener;
import com.talvaza.lifetime.R;

import java.util.List;

/**
 * The invoices of one member in the member list's print and add-money sheet. Each row shows the invoice with its
 * amounts and one action: with panelStatus "print" it opens that invoice's bill in MemberInvoice (fetched from
 * view_orderbill.php and stored under the "mbill" keys, as the member row's own print does); with "addmoney" it
 * opens AddPayment for the invoice and then tells the listener to refresh.
 */
public class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.InvoiceViewHolder> {

    private final Context context;
    private final List<InvoiceItem> invoices;
    /**
     * panelStatus is compared only with "print"; every other value, not just "addmoney", gets the
     * "Add Money" label and the add-money path.
     */
    private final String memberId, memberName, panelStatus;
    private final RefreshListener listener;

    public InvoiceAdapter(Context context, List<InvoiceItem> invoices, String memberId, String memberName,
                          RefreshListener listener, String panelStatus) {
        this.context = context;
        // The list is kept by reference, so rows show whatever it holds when RecyclerView next
        // binds them.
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
        // Final because the click listener created below captures it.
        final InvoiceItem invoice = invoices.get(position);
        holder.invoiceText.setText(invoice.getInvoiceNo());
        holder.dateText.setText(invoice.getEntryDate());
        holder.planText.setText(invoice.getPlanAmount());
        holder.enrollText.setText(invoice.getEnrollmentFee());
        holder.discountText.setText(invoice.getDiscountAmount());
        // Appends " (incl.)" only when taxInclude is exactly "1": a tax of "18.00" with "1" shows
        // "18.00 (incl.)", while "" or "0" shows just "18.00".
        holder.taxText.setText(invoice.getTaxAmount() + (invoice.getTaxInclude().equals("1") ? " (incl.)" : ""));
        holder.finalText.setText(invoice.getFinalAmount());
        holder.paidText.setText(invoice.getPaidAmount());
        holder.dueText.setText(invoice.getDueAmount());
        holder.actionButton.setText(panelStatus.equals("print") ? "Print" : "Add Money");
        // A new listener is set on every bind, because a recycled holder would otherwise still
        // fire for the invoice it showed before.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row shows "INV101 (plan name)"; the number alone goes to the server.
                String invoiceNo = invoice.getInvoiceNo().split(" \\(")[0];
                // invoiceNo holds only the text before the first " ("; a number without that
                // suffix is used whole.
                if (panelStatus.equals("print")) {
                    MemberInvoice.open(view.getContext(), invoiceNo, invoice.getGymId());
                } else {
                    // AddPayment gets the member from the constructor and the invoice number, gym
                    // and plan type from this invoice.
                    Intent i = new Intent(view.getContext(), AddPayment.class);
                    i.putExtra("action", "add");
                    i.putExtra("addPayName", memberName);
                    i.putExtra("addPayId", memberId);
                    i.putExtra("addPayInv", invoiceNo);
                    i.putExtra("orgId", invoice.getGymId());
                    i.putExtra("planType", invoice.getPlanType());
                    i.putExtra("activity", "memAdapter");
                    view.getContext().startActivity(i);
                    // startActivity returns at once, so refresh runs while the payment screen is
                    // opening, not after it closes.
                    listener.refresh();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return invoices.size();
    }

    /**
     * Looks each view up once per inflated row; binding then only sets text on these cached
     * references.
     */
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
