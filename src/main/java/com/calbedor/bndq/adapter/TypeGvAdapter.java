/*
 * Shows meter types as selectable grid cells and drives a TypeUnitAdapter. Tapping a cell
 * highlights it, writes its text to the outside TextView, and loads that type's comma-separated
 * units into the unit adapter. map ties each position to the TextView last bound there, and a
 * click repaints every mapped cell. select starts as "温度" until a click, and getStr returns it.
 */
package com.calbedor.bndq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.bndq.R;
import com.calbedor.bndq.base.AppBaseAdapter;
import com.calbedor.bndq.bean.Meter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类型适配器
 *
 */
public class TypeGvAdapter extends AppBaseAdapter {
    public TypeUnitAdapter unitAdapter;
    public TextView type;
    public TypeGvAdapter.ViewHolder viewholder;
    /**
     * Each TextView sits under one key at most, the position it was last bound to; positions never
     * bound are absent, so a click repaints only cells that have been shown.
     */
    public Map<Integer, TextView> map = new HashMap<>();
    /**
     * Grows by one on every bind and is never reset.
     */
    public int bindCount = 0;
    public String select = "温度";
    /** The clicked position, highlighted whenever it is bound; -1 until a click. */
    public int selectPosition = -1;

    public TypeGvAdapter(TextView textView, TypeUnitAdapter unitAdapter, List<Meter.MeterBean> list, Context context) {
        super(list, context);
        this.unitAdapter = unitAdapter;
        type = textView;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View createView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_select_type, viewGroup, false);
            viewholder = new TypeGvAdapter.ViewHolder();
            viewholder.type = view.findViewById(R.id.tv_type);
            view.setTag(viewholder);
        } else {
            viewholder = (TypeGvAdapter.ViewHolder) view.getTag();
        }
        bindCount++;
        // The list must hold Meter.MeterBean items, or this cast fails; the item is read here only
        // for its text.
        final Meter.MeterBean meterBean = (Meter.MeterBean) list.get(position);
        viewholder.type.setText(meterBean.getText());
        viewholder.type.setBackgroundDrawable(context.getResources().getDrawable(position == selectPosition ? R.drawable.type_bg : R.drawable.type_bg2));
        // As in TypeAdapter, every bind registers its cell's click, also on a recycled view, which
        // leaves the position it was mapped under before.
        if (bindCount >= 1) {
            // Removing the view from its old key first keeps one entry per TextView, so a click
            // repaints it once, under its current position.
            map.values().remove(viewholder.type);
            map.put(position, viewholder.type);
            viewholder.type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectPosition = position;
                    for (Map.Entry<Integer, TextView> entry : map.entrySet()) {
                        // The Integer key is unboxed for the compare, so matching is by value even
                        // for positions above 127.
                        if (entry.getKey() == position) {
                            entry.getValue().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.type_bg));
                            select = map.get(position).getText().toString();
                            type.setText(select);
                            Meter.MeterBean meter = (Meter.MeterBean) list.get(position);
                            // split drops trailing empty parts: "a,b," gives [a, b], and a string
                            // with no comma gives a one-item list; a null unit string fails here.
                            List<String> unitList = Arrays.asList(meter.getUnit().split(","));
                            // This swaps the unit list and clears the unit chosen from the old
                            // one, so a unit is picked again for the new type.
                            unitAdapter.updateUnits(unitList);
                        } else {
                            entry.getValue().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.type_bg2));
                        }
                    }
                }
            });
        }


        return view;
    }

    /**
     * Returns the live map, not a copy, so callers see later binds.
     */
    public Map<Integer, TextView> getMap() {
        return map;
    }

    class ViewHolder {
        private TextView type;
    }

    /**
     * Returns the last clicked type's text, or the starting default if no cell has been clicked.
     */
    public String getStr() {
        return select;
    }
}
