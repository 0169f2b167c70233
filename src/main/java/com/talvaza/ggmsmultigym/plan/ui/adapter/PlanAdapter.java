/*
 * Binds PlanItem rows into item_myplan. Each text comes straight from the item, except the period,
 * whose two yyyy-MM-dd dates are reformatted through DateUtils.formatDate into the "MMM dd, yyyy"
 * pattern and joined with " - ". The amounts are shown as the caller computed them and the adapter
 * adds nothing up; the one decision it makes is the colour of the due line.
 */
package com.talvaza.ggmsmultigym.plan.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.helper.DateUtils;
import com.talvaza.lifetime.R;

import java.util.List;

/**
 * Draws a member's plans: name, period, invoice, the amounts that make up the total, what was paid and what is due
 * (red while something is due). Staff see it on a member's profile (role "admin"), members on their own plan tab
 * (role "member"); both see the same row.
 */
public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.PlanViewHolder> {

    /**
     * context is used only to resolve the due colour, and plans is read directly, so the caller's
     * later changes to the list show once it notifies the adapter.
     */
    private Context context;
    private List<PlanItem> plans;
    private String role;

    public PlanAdapter(Context context, List<PlanItem> plans, String role) {
        this.context = context;
        this.plans = plans;
        this.role = role;
    }

    @NonNull
    @Override
    public PlanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_myplan, parent, false);
        return new PlanViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull PlanViewHolder holder, int position) {
        PlanItem plan = plans.get(position);
        holder.nameText.setText(plan.getPlanName());
        // What DateUtils returns for empty or unreadable text is up to it; an item whose dates
        // were never set passes "" here.
        holder.periodText.setText(DateUtils.formatDate(plan.getStartDate(), "yyyy-MM-dd", "MMM dd, yyyy") + " - "
                + DateUtils.formatDate(plan.getEndDate(), "yyyy-MM-dd", "MMM dd, yyyy"));
        holder.invoiceText.setText("Invoice No: " + plan.getInvoiceNo());
        holder.planAmountText.setText("Plan Amount: " + plan.getPlanAmount());
        // With tax_include "1" the tax is already inside the plan amount and not added to the total.
        holder.taxText.setText("Tax: " + plan.getTaxAmount() + (plan.getTaxInclude().equals("1") ? " (included)" : ""));
        holder.enrollmentText.setText("Enrollment Fee: " + plan.getEnrollmentFee());
        holder.discountText.setText("Discount: " + plan.getDiscountAmount());
        holder.totalText.setText("Total: " + plan.getTotalAmount());
        holder.paidText.setText("Paid: " + plan.getPaidAmount());
        holder.dueText.setText("Due: " + plan.getDueAmount());
        // Only the exact text "0" counts as settled: "0.00", "" or a negative due all turn the
        // line red, which is why callers send whole numbers as text.
        holder.dueText.setTextColor(ContextCompat.getColor(context,
                plan.getDueAmount().equals("0") ? R.color.msg_success : R.color.msg_error));
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    /**
     * Non-static inner class, so each holder keeps a reference to the adapter; it looks up its ten
     * TextViews once per inflated row and binding then only sets text.
     */
    public class PlanViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, periodText, invoiceText, planAmountText, taxText, enrollmentText, discountText, totalText,
                paidText, dueText;

        public PlanViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_planName);
            periodText = itemView.findViewById(R.id.tv_planPeriod);
            invoiceText = itemView.findViewById(R.id.tv_planInvoice);
            planAmountText = itemView.findViewById(R.id.tv_planAmount);
            taxText = itemView.findViewById(R.id.tv_planTax);
            enrollmentText = itemView.findViewById(R.id.tv_planEnrollment);
            discountText = itemView.findViewById(R.id.tv_planDiscount);
            totalText = itemView.findViewById(R.id.tv_planTotal);
            paidText = itemView.findViewById(R.id.tv_planPaid);
            dueText = itemView.findViewById(R.id.tv_planDue);
        }
    }
}
