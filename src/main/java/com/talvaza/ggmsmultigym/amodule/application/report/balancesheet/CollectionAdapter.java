/*
 * Binds collection report rows to a RecyclerView and asks for the next page as the user nears the
 * end. The constructor attaches a scroll listener that calls the LoadMoreListener once and sets
 * loadingMore. The caller then appends rows, a null entry showing as a spinner, and calls
 * resetLoadMore to allow the next request. getItemViewType returns 1 for a null entry and 0
 * otherwise, and onCreateViewHolder inflates the loading or item layout from that.
 */
package com.talvaza.ggmsmultigym.amodule.application.report.balancesheet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.data.model.report.collection.entity.CollectionEntry;
import com.talvaza.lifetime.R;

import java.util.List;

/**
 * Adapter for collection rows, the twin of BalanceSheetAdapter. A null entry in the list is drawn as a loading
 * row. Scrolling triggers at most one load-more until resetLoadMore is called.
 */
public class CollectionAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list, held by reference, so rows the caller adds show once it notifies the
     * adapter.
     */
    private List<CollectionEntry> items;
    private LoadMoreListener loadMoreListener;
    /**
     * True from the moment a load is requested until resetLoadMore; while it is set, scrolling
     * requests nothing more.
     */
    private boolean loadingMore;
    /**
     * How close to the end the last visible row must be. With 1 and 20 rows, a load is triggered
     * only when position 19, the final row, is visible, since 20 <= 19 + 1; at position 18 the
     * test is 20 <= 19 and fails.
     */
    private int prefetchThreshold = 1;

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public interface CollectionCallback {
    }

    /** The RecyclerView must already have its LinearLayoutManager. */
    public CollectionAdapter(Context context, List<CollectionEntry> items, CollectionCallback listener, RecyclerView recyclerView) {
        this.items = items;
        // The cast throws ClassCastException at construction if the recycler uses another kind of
        // layout manager.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int itemCount = linearLayoutManager.getItemCount();
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (!loadingMore && itemCount <= lastVisibleItem + prefetchThreshold) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is attached, so a listener added later is not
                    // called until resetLoadMore.
                    loadingMore = true;
                }
            }
        });
    }

    public void resetLoadMore() {
        this.loadingMore = false;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before any data exists.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) == null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder kind decides the binding, so a null entry never reaches the getters below.
        if (holder instanceof ItemViewHolder) {
            CollectionEntry entry = items.get(position);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            itemViewHolder.dateView.setText(entry.getEntryDate());
            itemViewHolder.nameView.setText(entry.getMemberName());
            itemViewHolder.invoiceView.setText(entry.getInvoiceNo());
            itemViewHolder.methodView.setText(entry.getPaymentMethod());
            // The amount is shown exactly as the entry returns it, with no currency or number
            // formatting here.
            itemViewHolder.amountView.setText(entry.getAmount());
        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressView.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collection, parent, false);
            return new ItemViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
        return new LoadingViewHolder(view);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView dateView, nameView, invoiceView, methodView, amountView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.tv_date);
            nameView = itemView.findViewById(R.id.tv_name);
            invoiceView = itemView.findViewById(R.id.tv_invoice);
            methodView = itemView.findViewById(R.id.tv_mode);
            amountView = itemView.findViewById(R.id.tv_amt);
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
