/*
 * Binds each request into a row of three texts and a cancel button whose visibility depends on
 * both the adapter's mode and the row's status. The adapter never changes the list itself: a
 * cancel tap only reports the request and "delete" to the listener. The listener must update the
 * list and notify the adapter before the row goes away. The list is held by reference, so the
 * caller's later edits show after a notify.
 */
package com.talvaza.ggmsmultigym.member.adapter;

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
 * Lists freeze requests (MemberData rows from freeze_request.php): when asked, the freeze's first and last day,
 * and the status. In mode "member" the member's own request that is still "pending" offers "Cancel", handed to the
 * listener as the action "delete".
 */
public class FreezeRequestAdapter extends RecyclerView.Adapter<FreezeRequestAdapter.FreezeViewHolder> {

    private Context context;
    private List<MemberData> requests;
    private FreezeRequestListener listener;
    private String mode;

    public interface FreezeRequestListener {
        void onFreezeItemAction(MemberData member, String action);
    }

    public FreezeRequestAdapter(Context context, List<MemberData> requests, FreezeRequestListener listener, String mode, RecyclerView recyclerView) {
        this.context = context;
        this.requests = requests;
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public FreezeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_freeze_request, parent, false);
        return new FreezeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FreezeViewHolder holder, int position) {
        final MemberData request = requests.get(position);
        holder.dateText.setText("Requested on " + request.getDateTime());
        holder.periodText.setText(request.getFStartDate() + " to " + request.getFEndDate());
        holder.statusText.setText(request.getStatus());
        // Both mode and status are dereferenced, so neither may be null. The status test ignores
        // case, so "Pending" and "PENDING" also qualify; in any other mode no row offers Cancel.
        boolean cancellable = mode.equals("member") && request.getStatus().equalsIgnoreCase("pending");
        holder.cancelButton.setVisibility(cancellable ? View.VISIBLE : View.GONE);
        // The click listener is set on every bind, even while the button is hidden, so a recycled
        // holder always reports the row it now shows rather than an earlier one.
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the button does nothing.
                if (listener != null) {
                    listener.onFreezeItemAction(request, "delete");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return requests.size();
    }

    public class FreezeViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        TextView periodText;
        TextView statusText;
        Button cancelButton;

        public FreezeViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tv_freeze_date);
            periodText = itemView.findViewById(R.id.tv_freeze_period);
            statusText = itemView.findViewById(R.id.tv_freeze_status);
            cancelButton = itemView.findViewById(R.id.btn_freeze_cancel);
        }
    }
}
