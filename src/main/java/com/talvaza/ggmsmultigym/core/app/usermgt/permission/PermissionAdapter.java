/*
 * Shows the permission tree and keeps track of which keys are ticked. The constructor walks the
 * tree once, seeding the checked set from perm and telling the listener about each seeded key. On
 * every bind, onBindViewHolder rebuilds the child and subchild rows of a parent through addRow.
 * Each box takes its state from checked, so a recycled row shows the right state again.
 */
package com.talvaza.ggmsmultigym.core.app.usermgt.permission;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.lifetime.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The permission tree, one row per parent with its children and their subchildren nested below,
 * a checkbox each. The boxes whose key is in perm (a comma-wrapped list such as "(,a,b," or
 * ",a,b,", or "allpermissions" for every box) start checked, and each of those is reported once
 * to the listener as checked when the adapter is built, so the host's selection starts from them.
 * Every change is reported with the permission's key first, the key of the row it sits under
 * second ("" for a parent), and "1" for checked or "0" for unchecked.
 */
public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.PermissionViewHolder> {

    private Context context;
    private List<ParentPermission> parents;
    private PermissionListener listener;
    /**
     * Holds permission keys alone, so two boxes with the same key share a single state.
     */
    private Set<String> checked = new HashSet<>();

    public interface PermissionListener {
        void onPermissionChanged(String parent, String child, String value);
    }

    /**
     * The listener is called from inside this constructor, before any view exists. The host must
     * therefore be ready to receive these calls before it builds the adapter.
     */
    public PermissionAdapter(Context context, List<ParentPermission> parents, PermissionListener listener, String perm) {
        this.context = context;
        this.parents = parents;
        this.listener = listener;
        for (ParentPermission parent : parents) {
            start(parent.getParentPermission(), "", perm);
            if (parent.getChildPermissions() == null) {
                continue;
            }
            for (ChildPermission child : parent.getChildPermissions()) {
                start(child.getChildPermission(), parent.getParentPermission(), perm);
                if (child.getHasSubChild().equals("1")) {
                    // Runs only when hasSubChild is "1", and needs a non-null subchild list in
                    // that case.
                    for (SubChildPermission subChild : child.getSubChildPermissions()) {
                        start(subChild.getSubChildPermission(), child.getChildPermission(), perm);
                    }
                }
            }
        }
    }

    private void start(String key, String under, String perm) {
        // Wrapping the key in commas makes it match only a whole entry. For perm ",a,b,", key "a"
        // finds ",a," and is checked, while key "ab" looks for ",ab," and is not. A leading "("
        // does no harm for the same reason. A null perm checks nothing.
        if (perm != null && (perm.equals("allpermissions") || perm.contains("," + key + ","))) {
            checked.add(key);
            listener.onPermissionChanged(key, under, "1");
        }
    }

    @Override
    public PermissionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_permission, parent, false);
        return new PermissionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PermissionViewHolder holder, int position) {
        ParentPermission parent = parents.get(position);
        bind(holder.permissionCheck, parent.getParent(), parent.getParentPermission(), "");
        // Only the parent box is set to bold. The nested rows inflate their own views, so they
        // keep the layout's style.
        holder.permissionCheck.setTypeface(null, Typeface.BOLD);
        // Holders are recycled. Without clearing the old nested rows, each rebind would add
        // another copy of the children.
        holder.subLayout.removeAllViews();
        if (parent.getChildPermissions() == null) {
            return;
        }
        for (ChildPermission child : parent.getChildPermissions()) {
            // Each child inflates the same item_permission layout, and addRow returns that row's
            // own ll_subpermission. The subchildren below are added into that container, which
            // gives the third level of nesting.
            LinearLayout childLayout = addRow(holder.subLayout, child.getChild(), child.getChildPermission(), parent.getParentPermission());
            if (child.getHasSubChild().equals("1")) {
                for (SubChildPermission subChild : child.getSubChildPermissions()) {
                    addRow(childLayout, subChild.getSubChild(), subChild.getSubChildPermission(), child.getChildPermission());
                }
            }
        }
    }

    /** Adds a nested row to layout and returns the row's own container for the level below. */
    private LinearLayout addRow(LinearLayout layout, String label, String key, String under) {
        View row = LayoutInflater.from(context).inflate(R.layout.item_permission, layout, false);
        // The lookup is typed as a CheckBox only because it is passed straight into bind.
        bind(row.findViewById(R.id.chk_permission), label, key, under);
        layout.addView(row);
        return row.findViewById(R.id.ll_subpermission);
    }

    private void bind(CheckBox box, String label, final String key, final String under) {
        // The old listener is removed first so that setChecked does not report a change when state
        // is restored. Otherwise a recycled box would also fire for the key it showed before.
        box.setOnCheckedChangeListener(null);
        box.setText(label);
        box.setChecked(checked.contains(key));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checked.add(key);
                } else {
                    checked.remove(key);
                }
                // Every toggle by the user is reported, including one that only repeats the box's
                // seeded state.
                listener.onPermissionChanged(key, under, isChecked ? "1" : "0");
            }
        });
    }

    @Override
    public int getItemCount() {
        return parents.size();
    }

    public class PermissionViewHolder extends RecyclerView.ViewHolder {
        CheckBox permissionCheck;
        LinearLayout subLayout;

        public PermissionViewHolder(View itemView) {
            super(itemView);
            permissionCheck = itemView.findViewById(R.id.chk_permission);
            subLayout = itemView.findViewById(R.id.ll_subpermission);
        }
    }
}
