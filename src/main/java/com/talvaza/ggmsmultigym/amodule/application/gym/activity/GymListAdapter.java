/*
 * Loads organisations into its own list and binds them to item_gym rows, with an optional extra
 * first row standing for all of them. loadGyms must run before the adapter is shown, because it
 * records the caller that decides the row count and offsets. It attaches the adapter to the given
 * RecyclerView only when the response arrives. A tap reaches onPick through the holder. In "main"
 * mode onPick writes the choice to appSession before restarting the dashboard, and in both modes
 * it finishes the hosting activity.
 */
package com.talvaza.ggmsmultigym.amodule.application.gym.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.talvaza.ggmsmultigym.helper.RequestQueues;
import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.data.api.gym.model.GymDetails;
import com.talvaza.lifetime.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's organisations from view_org.php, for two callers. "main" (the dashboard's gym switcher) lists
 * "All Gyms" first and marks the selected one; a pick stores selectedorgId, gymName and position in appSession and
 * restarts MainActivity, which reloads the dashboard for it. "manage" (ManageGym) opens OrganizationDetail with the
 * tapped organisation as "gymDetails".
 */
public class GymListAdapter extends RecyclerView.Adapter<GymListAdapter.GymHolder> {

    private final Context context;
    /**
     * Owned by the adapter and refilled by loadGyms; in "main" mode row i shows gyms.get(i - 1).
     */
    private final List<GymDetails> gyms = new ArrayList<>();
    /**
     * Set by loadGyms; "" until then, which counts as not "main".
     */
    private String caller = "";

    /**
     * context must be an Activity, since onPick casts it to finish the screen.
     */
    public GymListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Fetches the organisations (only orgId's when it is not "") and shows them in recyclerView; emptyView, when
     * given, shows while there are none.
     */
    public void loadGyms(final ProgressBar progressBar, final RecyclerView recyclerView, String caller, String orgId,
                         final TextView emptyView) {
        this.caller = caller;
        SharedPreferences appSession = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        String url = appSession.getString("userBaseUrl", "") + "/view_org.php?gymid=" + appSession.getString("gymSubsID", "");
        // orgId "12" gives view_org.php?gymid=<gymSubsID>&id=12; "" fetches every organisation of
        // the gym.
        if (!orgId.equals("")) url = url + "&id=" + orgId;

        progressBar.setVisibility(View.VISIBLE);
        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressBar.setVisibility(View.GONE);
                gyms.clear();
                for (int i = 0; i < response.length(); i++) {
                    try {
                        gyms.add(new GymDetails(response.getJSONObject(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Attached only after the list is filled, so the RecyclerView never shows a
                // half-loaded list.
                recyclerView.setAdapter(GymListAdapter.this);
                notifyDataSetChanged();
                if (emptyView != null) emptyView.setVisibility(gyms.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                AddMember.showMessage(context, "Something went wrong!!", "e");
            }
        });
        RequestQueues.get(context).add(request);
    }

    private boolean withAllGyms() {
        return caller.equals("main");
    }

    @Override
    public GymHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GymHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gym, parent, false));
    }

    @Override
    public void onBindViewHolder(GymHolder holder, int position) {
        SharedPreferences appSession = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        // Read on every bind, so the mark follows the latest stored choice.
        String selectedOrgId = appSession.getString("selectedorgId", "");
        boolean selected;
        if (withAllGyms() && position == 0) {
            holder.name.setText("All Gyms");
            holder.place.setText("Every organisation");
            // The stored id for All Gyms is "all&org_ids=...", so a prefix test rather than
            // equality recognises it.
            selected = selectedOrgId.startsWith("all");
        } else {
            // With 3 organisations in "main" mode there are 4 rows and row 2 shows gyms.get(1); in
            // "manage" mode rows map one to one.
            GymDetails gym = gyms.get(withAllGyms() ? position - 1 : position);
            holder.name.setText(gym.getName());
            holder.place.setText(gym.getAddress() + ", " + gym.getCity() + ", " + gym.getState());
            selected = gym.getId().equals(selectedOrgId);
        }
        // The mark only shows in "main" mode; INVISIBLE keeps its space so the names line up.
        holder.selectedMark.setVisibility(withAllGyms() && selected ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        // One extra row for All Gyms in "main" mode.
        return withAllGyms() ? gyms.size() + 1 : gyms.size();
    }

    private void onPick(int position) {
        if (withAllGyms()) {
            SharedPreferences appSession = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = appSession.edit();
            if (position == 0) {
                editor.putString("gymName", "All Gyms");
                // Stored with an extra query part, so code appending "&org_id=" + selectedorgId
                // asks for org_id=all plus the org_ids taken from access_gymid.
                editor.putString("selectedorgId", "all&org_ids=" + appSession.getString("access_gymid", ""));
            } else {
                GymDetails gym = gyms.get(position - 1);
                editor.putString("gymName", gym.getName());
                editor.putString("selectedorgId", gym.getId());
            }
            // The row index, including the All Gyms offset, is stored as a string.
            editor.putString("position", String.valueOf(position));
            editor.apply();

            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("act", "splesh");
            context.startActivity(intent);
        } else {
            // The form opens the list anew once it has saved, so this one is closed.
            Intent intent = new Intent(context, OrganizationDetail.class);
            // GymDetails goes in as an Intent extra, so it must be Serializable or Parcelable.
            intent.putExtra("gymDetails", gyms.get(position));
            context.startActivity(intent);
        }
        ((Activity) context).finish();
    }

    class GymHolder extends RecyclerView.ViewHolder {
        final TextView name, place;
        final ImageView selectedMark;

        GymHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_gym_name);
            place = itemView.findViewById(R.id.tv_gym_place);
            selectedMark = itemView.findViewById(R.id.iv_gym_selected);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION while the adapter is changing its
                    // data, for example during a reload, so such taps are dropped.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) onPick(position);
                }
            });
        }
    }
}
