// Stand-in for the FunDapter library, which no registry serves: written from its callers.
package com.ami.fundapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ami.fundapter.extractors.StringExtractor;

import java.util.List;
import java.util.Map;

/**
 * A list adapter that inflates the row layout for each item and fills the row's bound TextViews.
 */
public class FunDapter<T> extends ArrayAdapter<T> {

    private final int layout;
    private final BindDictionary<T> dictionary;

    public FunDapter(Context context, List<T> items, int layout, BindDictionary<T> dictionary) {
        super(context, layout, items);
        this.layout = layout;
        this.dictionary = dictionary;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        T item = getItem(position);
        for (Map.Entry<Integer, StringExtractor<T>> field : dictionary.stringFields.entrySet()) {
            ((TextView) row.findViewById(field.getKey())).setText(field.getValue().getStringValue(item, position));
        }
        return row;
    }
}
