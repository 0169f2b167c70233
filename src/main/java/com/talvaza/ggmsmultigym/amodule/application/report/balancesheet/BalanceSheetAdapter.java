/*
 * Shows expense entries in a RecyclerView and asks for more data as the user scrolls near the end.
 * The constructor attaches a scroll listener to the given list. That listener reads the list's
 * LinearLayoutManager, calls the LoadMoreListener once, and then stays quiet until resetLoadMore
 * is called after the new rows arrive. Null entries render as a spinner row, and every other entry
 * renders as a date, amount and description row.
 */
package com.talvaza.ggmsmultigym.amodule.application.report.balancesheet;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.data.model.expense.entity.ExpenseEntry;
import com.talvaza.lifetime.R;

import java.util.List;

public class BalanceSheetAdapter extends RecyclerView.Adapter {
    private List<ExpenseEntry> items;
    private LoadMoreListener loadMoreListener;
    /**
     * True from the moment a load-more request fires until resetLoadMore is called, and while
     * true, scrolling triggers nothing more. It is also set when no listener is registered, so a
     * listener added later won't fire until a reset.
     */
    private boolean loadingMore;
    /**
     * How many rows short of the end a load starts. With 20 items, a last visible position of 19
     * gives 20 <= 20 and fires, while position 18 gives 20 <= 19 and does not.
     */
    private int prefetchThreshold = 1;
    private int lastVisibleItem, totalItemCount;
    private Context context;

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public interface ReportCallback {
    }

    String userPermission;

    public BalanceSheetAdapter(Context context, List<ExpenseEntry> items, ReportCallback listener, RecyclerView recyclerView) {
        this.context = context;
        this.items = items;
        // The RecyclerView must already have a LinearLayoutManager when the adapter is built,
        // because the cast and the listener below depend on it. The manager captured here stays in
        // use even if the list's manager is later replaced.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                if (!loadingMore && totalItemCount <= lastVisibleItem + prefetchThreshold) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    // The flag is set after the listener call, so a resetLoadMore made inside
                    // onLoadMore itself is undone. The reset has to come once the page's rows have
                    // arrived.
                    loadingMore = true;
                }
            }
        });

    }

    /**
     * Call this once new rows are appended, so the next scroll near the end can request another
     * page.
     */
    public void resetLoadMore() {
        this.loadingMore = false;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data exists.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks a null placeholder entry and 0 a real entry; onCreateViewHolder inflates the matching
        // layout.
        return items.get(position) == null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class, chosen by onCreateViewHolder from the view type, decides which binding
        // runs, so entries reaching the ItemViewHolder branch are non-null.
        if (holder instanceof ItemViewHolder) {
            ExpenseEntry entry = items.get(position);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            itemViewHolder.dateView.setText(entry.getDate());
            itemViewHolder.amountView.setText(entry.getAmount());
            itemViewHolder.descriptionView.setText(entry.getDescription());
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressView.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bal_exp, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
        return null;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView dateView, amountView, descriptionView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Replaces the adapter's context with the item view's context, then reads
            // userPermission from the appSession preferences for every row holder created.
            context = itemView.getContext();
            SharedPreferences appSession = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
            userPermission = appSession.getString("userPermission", "");

            dateView = itemView.findViewById(R.id.tv_date);
            amountView = itemView.findViewById(R.id.tv_amt);
            descriptionView = itemView.findViewById(R.id.tv_desc);

        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressView;

        LoadingViewHolder(View itemView) {
            super(itemView);
            progressView = itemView.findViewById(R.id.progressBar1);
        }
    }
}
