/*
 * Binds DietAssignment objects to item_dietassign rows showing date, name and category. Each
 * holder sets the visibility of its edit and delete icons once, from the "userPermission" string
 * in "appSession" preferences. A tap on either icon goes to one OnAssignActionListener along with
 * the assignment and an action word, "edit" or "delete". The adapter changes neither its list nor
 * the data.
 */
package com.talvaza.ggmsmultigym.diet.list;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.lifetime.R;

import java.util.List;

public class DietAssignAdapter extends RecyclerView.Adapter<DietAssignAdapter.AssignViewHolder> {

    private Context context;
    private List<DietAssignment> items;
    private OnAssignActionListener listener;
    String userPermission;

    /**
     * Implementers branch on the action string; "edit" and "delete" are the only values sent from
     * this adapter.
     */
    public interface OnAssignActionListener {
        void onActionClick(DietAssignment assignment, String action);
    }

    public DietAssignAdapter(Context context, List<DietAssignment> items, OnAssignActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public AssignViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dietassign, parent, false);
        return new AssignViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AssignViewHolder holder, int position) {
        final DietAssignment assignment = items.get(position);

        holder.dateText.setText(assignment.getDate());
        holder.nameText.setText(assignment.getName());
        holder.categoryText.setText(assignment.getCategoryName());

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes both icons do nothing when tapped.
                if (listener != null) {
                    listener.onActionClick(assignment, "edit");
                }
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onActionClick(assignment, "delete");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Size of the caller's list, which the adapter keeps by reference.
        return items.size();
    }

    public class AssignViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        TextView nameText;
        TextView categoryText;
        ImageView editButton;
        ImageView deleteButton;

        public AssignViewHolder(View itemView) {
            super(itemView);

            // Sets the adapter's context field from the row. Permissions are read per holder, so
            // only holders created after a preference change reflect it.
            context = itemView.getContext();


            SharedPreferences sp = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
            userPermission = sp.getString("userPermission", "");

            dateText = itemView.findViewById(R.id.tv_date);
            nameText = itemView.findViewById(R.id.tv_name);
            categoryText = itemView.findViewById(R.id.tv_catname);
            editButton = itemView.findViewById(R.id.iv_edit);
            deleteButton = itemView.findViewById(R.id.iv_delete);

            // Both icons stay hidden unless their comma-wrapped token is present. For example,
            // ",edit_assdiet," in the permission string shows edit only, and a missing key
            // (default "") hides both.
            editButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);

            if (userPermission.contains(",edit_assdiet,"))
            {
                editButton.setVisibility(View.VISIBLE);
            }

            if (userPermission.contains(",delete_assdiet,"))
            {
                deleteButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
