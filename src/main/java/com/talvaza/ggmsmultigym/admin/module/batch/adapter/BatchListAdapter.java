/*
 * Draws each BatchItem of a caller-owned list into an item_member_batch row and routes the row's
 * button back to a BatchActionListener. The list is kept by reference, so the caller changes it
 * and notifies the adapter itself. The mode string decides on every bind whether the button is
 * shown.
 */
package com.talvaza.ggmsmultigym.admin.module.batch.adapter;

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
 * Lists batches with their timing and free places. In mode "memberlog" (a member choosing a batch) each row's
 * button hands the batch to the listener with the action "select".
 */
public class BatchListAdapter extends RecyclerView.Adapter<BatchListAdapter.BatchViewHolder> {

    private Context context;
    private List<BatchItem> batches;
    private BatchActionListener listener;
    /**
     * Compared with equals on every bind, so it must not be null; any value other than "memberlog"
     * hides the select button.
     */
    private String mode;

    public interface BatchActionListener {
        void onBatchAction(BatchItem item, String action);
    }

    public BatchListAdapter(Context context, List<BatchItem> batches, BatchActionListener listener, String mode) {
        this.context = context;
        this.batches = batches;
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public BatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member_batch, parent, false);
        return new BatchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BatchViewHolder holder, int position) {
        final BatchItem batch = batches.get(position);
        holder.nameText.setText(batch.getBatchName());
        // An unset batch reads "00:00 to 00:00"; a batch of 20 places with 5 free gives
        // "Available: 5 of 20" on the next line.
        holder.timeText.setText(batch.getFromTime() + " to " + batch.getToTime());
        holder.seatsText.setText("Available: " + batch.getAvailable() + " of " + batch.getLimit());
        holder.selectButton.setVisibility(mode.equals("memberlog") ? View.VISIBLE : View.GONE);
        // A fresh listener is set on each bind because holders are recycled. It captures this
        // position's batch, so a reused row never reports the batch it showed before. A null
        // listener makes the tap do nothing.
        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBatchAction(batch, "select");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return batches.size();
    }

    public class BatchViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView timeText;
        TextView seatsText;
        Button selectButton;

        public BatchViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_batch_name);
            timeText = itemView.findViewById(R.id.tv_batch_time);
            seatsText = itemView.findViewById(R.id.tv_batch_seats);
            selectButton = itemView.findViewById(R.id.btn_batch_select);
        }
    }
}
