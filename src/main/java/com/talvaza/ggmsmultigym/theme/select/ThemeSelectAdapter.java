/*
 * Lists ThemeItem entries in item_themeselect rows and marks the one whose position is stored as
 * "sTheme" in "appSession" preferences. Tapping a theme's image reports its id and name to the
 * listener, stores its position as the new "sTheme" and asks the RecyclerView to rebind every row.
 * onBindViewHolder rereads the stored value on every bind, so the preference, not the
 * selectedTheme field, decides which row shows the marker.
 */
package com.talvaza.ggmsmultigym.theme.select;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.lifetime.R;

import java.util.List;

public class ThemeSelectAdapter extends RecyclerView.Adapter<ThemeSelectAdapter.ThemeViewHolder> {

    private Context context;
    private List<ThemeItem> themes;
    private OnThemeSelectListener listener;
    private RecyclerView recyclerView;
    int selectedTheme = 0;

    public interface OnThemeSelectListener {
        void onThemeSelected(String themeId, String themeName);
    }

    /**
     * Integer.parseInt throws NumberFormatException if "sTheme" holds anything but a decimal
     * integer; a missing key defaults to "0", the first row.
     */
    public ThemeSelectAdapter(Context context, List<ThemeItem> themes, OnThemeSelectListener listener, RecyclerView recyclerView) {
        this.context = context;
        this.themes = themes;
        this.listener = listener;
        this.recyclerView = recyclerView;
        // The list opens at the stored theme; rows bound later leave it where the user scrolls.
        recyclerView.scrollToPosition(Integer.parseInt(context.getSharedPreferences("appSession", Context.MODE_PRIVATE).getString("sTheme", "0")));
    }

    @Override
    public void onBindViewHolder(@NonNull final ThemeSelectAdapter.ThemeViewHolder holder, final int position)
    {


        SharedPreferences sharedPreferences = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        String sTheme = sharedPreferences.getString("sTheme", "0");
        selectedTheme = Integer.parseInt(sTheme);

        final ThemeItem theme = themes.get(position);
        holder.themeImage.setImageResource(theme.getImageResource());

        // The marker is cleared first because holders are recycled. It is then shown only when the
        // row's position equals the stored value, and only positions 0 to 3 are checked, so a
        // stored 4 marks no row.
        holder.selectLayout.setVisibility(View.GONE);

        holder.nameText.setText(theme.getName());

        if ((selectedTheme == 0 && position == 0)) {
            holder.selectLayout.setVisibility(View.VISIBLE);
        }

        if ((selectedTheme == 1 && position == 1)) {
            holder.selectLayout.setVisibility(View.VISIBLE);
        }

        if ((selectedTheme == 2 && position == 2)) {
            holder.selectLayout.setVisibility(View.VISIBLE);
        }

        if ((selectedTheme == 3 && position == 3)) {
            holder.selectLayout.setVisibility(View.VISIBLE);
        }

        holder.themeImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    listener.onThemeSelected(theme.getId(), theme.getName());
                }

                // Shows the marker on the tapped row at once; the other rows lose theirs when they
                // are rebound.
                holder.selectLayout.setVisibility(View.VISIBLE);
                // Update selected theme
                selectedTheme = position;

                // Refresh the whole list to reflect the selected state
                notifyItemRangeChanged(0, themes.size());

                SharedPreferences sp = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();

                // The position is stored, not the theme id. Rebinding from notifyItemRangeChanged
                // happens in a later layout pass, after this write, so onBindViewHolder reads the
                // new value and moves the marker.
                editor.putString("sTheme", String.valueOf(selectedTheme));
                editor.apply();
                editor.commit();
            }
        });
    }

    @Override
    public ThemeSelectAdapter.ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_themeselect, parent, false);
        return new ThemeSelectAdapter.ThemeViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder
    {
        TextView nameText;
        ImageView themeImage;
        RelativeLayout selectLayout;

        public ThemeViewHolder(@NonNull View itemView)
        {
            super(itemView);

            nameText = itemView.findViewById(R.id.tv_themeName);
            themeImage = itemView.findViewById(R.id.iv_theme);
            selectLayout = itemView.findViewById(R.id.rl_select);
        }
    }
}
