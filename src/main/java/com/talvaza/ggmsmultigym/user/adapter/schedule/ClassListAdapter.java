/*
 * Binds ClassItem rows to item_member_class views and reports each tap to one ClassActionListener
 * as the item plus an action string, so the host decides what a request or a calendar view does.
 * Everything shown comes from the item's text fields. mode controls only whether the request
 * button is present. The item's action decides the button's label and whether it can be tapped.
 */
package com.talvaza.ggmsmultigym.user.adapter.schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.lifetime.R;

import java.util.List;

/**
 * Lists scheduled classes. In mode "member" a class the member has not asked for offers "Request" (action
 * "reqClass"); once asked for, the button shows the request's status instead. Every row's "Calendar" link hands
 * the action "calView".
 */
public class ClassListAdapter extends RecyclerView.Adapter<ClassListAdapter.ClassViewHolder> {

    private Context context;
    private List<ClassItem> classes;
    /**
     * May be null; both taps then do nothing.
     */
    private ClassActionListener listener;
    /**
     * Only the exact value "member" shows the request button. Any other value hides it with GONE,
     * so it takes no room in the row.
     */
    private String mode;

    /**
     * The one callback for both row taps: action is "reqClass" or "calView", and item is the row's
     * ClassItem.
     */
    public interface ClassActionListener {
        void onClassAction(ClassItem item, String action);
    }

    public ClassListAdapter(Context context, List<ClassItem> classes, ClassActionListener listener, String mode) {
        this.context = context;
        this.classes = classes;
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public ClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member_class, parent, false);
        return new ClassViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ClassViewHolder holder, int position) {
        final ClassItem item = classes.get(position);
        holder.titleText.setText(item.getTitle());
        holder.categoryText.setText(item.getCategoryName());
        // Date "a~b" with time "10:00" gives "a to b  10:00", with two spaces before the time.
        holder.dateText.setText(item.getDate().replace("~", " to ") + "  " + item.getTime());
        holder.trainerText.setText("Trainer: " + item.getTrainerName());
        holder.seatsText.setText("Seats left: " + item.getLeftLimit() + " of " + item.getSubsLimit());
        holder.amountText.setText("Fee: " + item.getAmount());
        // An empty action means the member has not asked for this class yet.
        boolean requested = !item.getAction().isEmpty();
        holder.requestButton.setVisibility(mode.equals("member") ? View.VISIBLE : View.GONE);
        // Label, enabled state and visibility are set on every bind, because a recycled holder
        // keeps the last row's values.
        holder.requestButton.setText(requested ? item.getAction() : "Request");
        // A disabled button ignores taps, so the listener below fires only for a class not yet
        // asked for, and the same class cannot be requested twice from this row.
        holder.requestButton.setEnabled(!requested);
        holder.requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClassAction(item, "reqClass");
                }
            }
        });
        // The calendar link does not depend on mode, so it reports "calView" in every mode.
        holder.calendarText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClassAction(item, "calView");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return classes.size();
    }

    public class ClassViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView categoryText;
        TextView dateText;
        TextView trainerText;
        TextView seatsText;
        TextView amountText;
        TextView calendarText;
        Button requestButton;

        public ClassViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_class_title);
            categoryText = itemView.findViewById(R.id.tv_class_category);
            dateText = itemView.findViewById(R.id.tv_class_date);
            trainerText = itemView.findViewById(R.id.tv_class_trainer);
            seatsText = itemView.findViewById(R.id.tv_class_seats);
            amountText = itemView.findViewById(R.id.tv_class_amount);
            calendarText = itemView.findViewById(R.id.tv_class_calendar);
            requestButton = itemView.findViewById(R.id.btn_class_request);
        }
    }
}
