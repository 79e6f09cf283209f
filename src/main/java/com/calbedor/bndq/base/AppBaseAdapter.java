package com.calbedor.bndq.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list/grid adapters: holds the rows ({@code list}), the context and an inflater;
 * subclasses build each row in createView.
 */
public abstract class AppBaseAdapter<T> extends BaseAdapter {

    protected List<T> list;
    protected Context context;
    protected LayoutInflater inflater;

    /**
     * The inflater is built once here from context, so context must not be null.
     */
    public AppBaseAdapter(List<T> list, Context context) {
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * getCount, getItem and getItemId stay abstract. Subclasses supply them along with createView.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent);
    }

    public abstract View createView(int position, View convertView, ViewGroup parent);
}
