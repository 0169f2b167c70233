/*
 * Adapts a list of ContactItem to a RecyclerView, one item_contactitem row per entry, with each
 * holder caching its four TextViews so binding only sets text. Rows are read-only: there is no
 * click handling, and the list is shown as it stands, in its own order, without filtering.
 */
package com.talvaza.ggmsmultigym.modules.website.contact.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.lifetime.R;

import java.util.List;

/**
 * Lists contact blocks, one row each: block name, title, content and status.
 */
public class ContactItemAdapter extends RecyclerView.Adapter<ContactItemAdapter.ViewHolder> {

    private final Context context;
    private final List<ContactItem> items;

    public ContactItemAdapter(Context context, List<ContactItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's stored context rather than the parent's, so the row takes
        // that context's theme.
        View view = LayoutInflater.from(context).inflate(R.layout.item_contactitem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ContactItem item = items.get(position);
        holder.blockName.setText(item.getBlockName());
        holder.title.setText(item.getTitle());
        holder.content.setText(item.getContent());
        // status is shown as raw text; no value is mapped to a label or colour here.
        holder.status.setText(item.getStatus());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView blockName, title, content, status;

        ViewHolder(View itemView) {
            super(itemView);
            blockName = itemView.findViewById(R.id.tv_contact_block);
            title = itemView.findViewById(R.id.tv_contact_title);
            content = itemView.findViewById(R.id.tv_contact_content);
            status = itemView.findViewById(R.id.tv_contact_status);
        }
    }
}
