/*
 * Replaces the spinner's own dropdown with a dialog built on each tap. The adapter's items are
 * copied as strings, filter narrows them into a shown list, and a tap in that list is translated
 * back to the adapter position and passed to setSelection. filter fills the shown list and the
 * positions list together, and they must stay the same length, because the click handler indexes
 * one with the other's position.
 */
package com.talvaza.ggmsmultigym.helper;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import androidx.appcompat.app.AlertDialog;

import com.talvaza.lifetime.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A Spinner whose tap opens a dialog listing the adapter's items under a search field. Typing
 * filters the list (case-insensitive, anywhere in the item's text); picking an item selects it.
 */
public class CustomSearchableSpinner extends Spinner {

    /**
     * Empty or null means the dialog opens without a title.
     */
    private String title = "";

    public CustomSearchableSpinner(Context context) {
        super(context);
    }

    public CustomSearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSearchableSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean performClick() {
        SpinnerAdapter adapter = getAdapter();
        // Without an adapter there is nothing to list, so the stock behaviour runs.
        if (adapter == null) {
            return super.performClick();
        }
        // Labels are a snapshot taken at tap time through String.valueOf, so an item's toString is
        // what is searched and shown; adapter changes made while the dialog is open are not seen.
        final List<String> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            labels.add(String.valueOf(adapter.getItem(i)));
        }
        // positions[i] is the adapter position of the i-th item shown
        final List<Integer> positions = new ArrayList<>();
        final List<String> shown = new ArrayList<>();

        View content = LayoutInflater.from(getContext()).inflate(R.layout.dialog_searchable_spinner, null);
        EditText search = content.findViewById(R.id.et_spinner_search);
        ListView list = content.findViewById(R.id.lv_spinner_items);
        // The ArrayAdapter wraps shown itself, so filter's edits to that list appear after
        // notifyDataSetChanged.
        final ArrayAdapter<String> listAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, shown);
        list.setAdapter(listAdapter);
        // An empty query matches every label, so the dialog opens with the full list.
        filter("", labels, positions, shown);
        listAdapter.notifyDataSetChanged();

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setView(content)
                .setNegativeButton(R.string.label_spinner_close, null);
        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }
        final AlertDialog dialog = builder.create();

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter(s.toString(), labels, positions, shown);
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: the query "ga" over the labels Apple, Gaze, Saga shows Gaze and Saga
                // with positions [1, 2], so tapping the first row selects adapter item 1.
                setSelection(positions.get(position));
                dialog.dismiss();
            }
        });
        dialog.show();
        // Returning true marks the click as handled, so the default dropdown does not open.
        return true;
    }

    private static void filter(String query, List<String> labels, List<Integer> positions, List<String> shown) {
        // The query is trimmed and both sides are lowercased in the default locale, so "  GA "
        // matches "saga".
        String q = query.trim().toLowerCase(Locale.getDefault());
        positions.clear();
        shown.clear();
        for (int i = 0; i < labels.size(); i++) {
            if (labels.get(i).toLowerCase(Locale.getDefault()).contains(q)) {
                positions.add(i);
                shown.add(labels.get(i));
            }
        }
    }
}
