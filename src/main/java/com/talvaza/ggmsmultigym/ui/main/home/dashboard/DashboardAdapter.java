/*
 * Binds DashboardItem tiles into item_dashboard and routes their taps. onBindViewHolder shows the
 * icon, value and title and hands the tile's id to openTile. openTile first drops "99", then
 * checks planEnded against the session, then maps the id through a switch to an Intent, built by
 * members or collections or aimed straight at an activity class. formatCount is a static helper
 * for shortening badge counts and touches no adapter state. Each tap reads the session afresh, so
 * a changed gymExpiry takes effect without rebinding.
 */
package com.talvaza.ggmsmultigym.ui.main.home.dashboard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.attandance.activity.AttandanceHistory;
import com.talvaza.ggmsmultigym.amodule.application.enquiry.activity.ManageEnquiry;
import com.talvaza.ggmsmultigym.amodule.application.expense.activity.ExpenseManager;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.MemberManagment;
import com.talvaza.ggmsmultigym.amodule.application.report.balancesheet.PLReport;
import com.talvaza.lifetime.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The dashboard tiles. A tap opens the list or report behind the tile: the member lists by MemberManagment's
 * "type", the collections by PLReport's "type" and "range". A "99" tile (no access) does nothing, and while the
 * gym's plan has ended (appSession gymExpiry on or before today, as MainActivity computes it) a tap only shows a
 * notice.
 */
public class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.TileHolder> {

    private final Context context;
    private final List<DashboardItem> items;

    public DashboardAdapter(Context context, List<DashboardItem> items) {
        this.context = context;
        this.items = items;
    }

    /** A count for a badge: as it is below 1000, else one decimal and a unit, e.g. 1200 gives "1.2k". */
    public static String formatCount(long count) {
        // Each pass of the loop divides by 1000 and moves one unit to the right; the loop stops at
        // E, so the largest counts keep that unit.
        String units = "kMGTPE";
        double value = count;
        int unit = -1;
        // Trace: 1200 gives value 1.2 with unit 0, so "1.2k"; 2500000 gives 2.5 with unit 1, so
        // "2.5M"; Long.MAX_VALUE ends as about 9.22 with unit 5, so "9.2E".
        while (value >= 1000 && unit < units.length() - 1) {
            value /= 1000;
            unit++;
        }
        // unit still -1 means the loop never ran: counts below 1000, negatives included, come back
        // as whole digits with no decimal, e.g. -5000 gives "-5000".
        if (unit < 0) {
            return String.valueOf(count);
        }
        // Locale.US keeps the decimal separator a dot whatever the device locale is.
        return String.format(Locale.US, "%.1f%c", value, units.charAt(unit));
    }

    @NonNull
    @Override
    public TileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dashboard, parent, false);
        return new TileHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TileHolder holder, int position) {
        final DashboardItem item = items.get(position);
        holder.icon.setImageResource(item.getIcon());
        holder.value.setText(item.getValue());
        holder.title.setText(item.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTile(v.getContext(), item.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Starts from the tile's own view context (the activity), whichever context the adapter was given. */
    private void openTile(Context from, String id) {
        // "99" is checked before the expiry test, so a no-access tile stays silent even after the
        // plan has ended.
        if (id.equals("99")) {
            return;
        }
        // The expiry check runs on every tap, including ids the switch ignores, so after expiry
        // every tile except "99" shows the notice.
        if (planEnded()) {
            AddMember.showMessage(from, "Your plan has expired. Please upgrade to continue.", "e");
            return;
        }
        Intent intent;
        // Ids "11" and "18", and any id not listed, fall to default and return without starting
        // anything.
        switch (id) {
            case "1":
                intent = members(from, "live");
                break;
            case "2":
                intent = members(from, "total");
                break;
            case "3":
                intent = members(from, "expired");
                break;
            case "4":
                intent = members(from, "expired13");
                break;
            case "5":
                intent = members(from, "expired47");
                break;
            case "6":
                intent = members(from, "expired815");
                break;
            case "7":
                intent = collections(from, "7days", "This Week");
                break;
            case "8":
                intent = collections(from, "month", "This Month");
                break;
            case "9":
                intent = collections(from, "year", "This Year");
                break;
            case "10":
                intent = collections(from, "all", "Total");
                break;
            case "12":
                intent = members(from, "dAmtReminder");
                break;
            case "13":
                intent = members(from, "birthday");
                break;
            case "14":
                intent = members(from, "anni");
                break;
            // Both ids open ManageEnquiry with no extra, so the two tiles lead to the same screen
            // in the same way.
            case "15":
            case "16":
                intent = new Intent(from, ManageEnquiry.class);
                break;
            case "17":
                intent = new Intent(from, AttandanceHistory.class);
                break;
            case "19":
                intent = new Intent(from, ExpenseManager.class);
                break;
            default:
                return;
        }
        // Every path that reaches this line has assigned intent; all others returned earlier.
        from.startActivity(intent);
    }

    private static Intent members(Context from, String type) {
        Intent intent = new Intent(from, MemberManagment.class);
        intent.putExtra("type", type);
        return intent;
    }

    /**
     * range carries the tile's label text, e.g. "This Month", next to the type key, e.g. "month".
     */
    private static Intent collections(Context from, String type, String range) {
        Intent intent = new Intent(from, PLReport.class);
        intent.putExtra("type", type);
        intent.putExtra("range", range);
        return intent;
    }

    /** The gym's plan has ended when gymExpiry (yyyy-MM-dd) is on or before today; empty or unreadable is not. */
    private boolean planEnded() {
        // Uses the adapter's stored context rather than the tap's; both reach the same named
        // preferences file of the app.
        SharedPreferences session = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        String expiry = session.getString("gymExpiry", "");
        // parse reads from the start of the text and ignores anything after the date, such as a
        // trailing time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date end = format.parse(expiry);
            // Today is formatted and parsed back so both sides sit at midnight in the default time
            // zone, which makes the comparison by whole day.
            Date today = format.parse(format.format(new Date()));
            // not-after means equal counts as ended: a gymExpiry of today already blocks taps, and
            // only a date after today lets them through.
            return !end.after(today);
        } catch (ParseException e) {
            return false;
        }
    }

    static class TileHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView value;
        final TextView title;

        TileHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_dash_icon);
            value = view.findViewById(R.id.tv_dash_value);
            title = view.findViewById(R.id.tv_dash_title);
        }
    }
}
