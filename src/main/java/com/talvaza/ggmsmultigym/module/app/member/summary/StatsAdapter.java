/*
 * Binds a list of StatItem tiles into a RecyclerView: onCreateViewHolder inflates
 * item_member_stat, onBindViewHolder fills count and title and attaches a click handler, and
 * getItemCount follows the list's size. The list is held by reference, so changes to it show only
 * after the caller notifies the adapter. On a tap the position is written to preferences before
 * the listener runs, so the listener can already read it back.
 */
package com.talvaza.ggmsmultigym.module.app.member.summary;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.lifetime.R;

import java.util.List;

/**
 * The member list's header tiles, each a count with its title. A tap stores the tile's position under "position" in
 * "appSession" (the member list scrolls its header back there) and hands the tile's category key to the listener.
 */
public class StatsAdapter extends RecyclerView.Adapter<StatsAdapter.StatViewHolder> {

    private final Context context;
    private final List<StatItem> stats;
    private final StatSelectListener listener;

    public StatsAdapter(Context context, List<StatItem> stats, StatSelectListener listener) {
        this.context = context;
        this.stats = stats;
        this.listener = listener;
    }

    @Override
    public StatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member_stat, parent, false);
        return new StatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StatViewHolder holder, int position) {
        // stat is captured by the click handler, so a tap always reports the key of the item bound
        // here, even if the row's position has since changed.
        final StatItem stat = stats.get(position);
        holder.countText.setText(stat.getCount());
        holder.titleText.setText(stat.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at tap time instead of using the bind-time position, which goes stale when
                // items move; it is -1 (RecyclerView.NO_POSITION) if the row has left the adapter,
                // and that -1 is then stored and passed on.
                int tapped = holder.getAdapterPosition();
                SharedPreferences.Editor editor = context.getSharedPreferences("appSession", Context.MODE_PRIVATE).edit();
                editor.putString("position", String.valueOf(tapped));
                // apply writes to disk in the background but updates the in-memory preferences at
                // once, so a reader inside the listener already sees the new position.
                editor.apply();
                listener.onStatSelected(stat.getKey(), tapped);
            }
        });
    }

    @Override
    public int getItemCount() {
        return stats.size();
    }

    public interface StatSelectListener {
        void onStatSelected(String key, Integer position);
    }

    static class StatViewHolder extends RecyclerView.ViewHolder {
        final TextView countText, titleText;

        StatViewHolder(View view) {
            super(view);
            countText = view.findViewById(R.id.tv_statCount);
            titleText = view.findViewById(R.id.tv_statTitle);
        }
    }
}
