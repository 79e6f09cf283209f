package com.calbedor.bndq.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.bndq.R;
import com.calbedor.bndq.base.AppBaseAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类型适配器
 *
 */
public class TypeUnitAdapter extends AppBaseAdapter {
    public TypeUnitAdapter.ViewHolder viewholder;
    public int bindCount = 0;
    /**
     * Keyed by position and never cleared, so after updateUnits it can still hold views from the
     * old list at positions the new list no longer has. A recycled view is under its new position
     * only.
     */
    public Map<Integer, TextView> map = new HashMap<>();
    public String selectUnit = "";

    public TypeUnitAdapter(List<String> list, Context context) {
        super(list, context);

    }

    public void updateUnits(List<String> list) {
        // The new list is held as given; Arrays.asList lists from TypeGvAdapter have a fixed size.
        // The unit chosen from the old list is not one of the new type's.
        this.list = list;
        selectUnit = "";
        notifyDataSetChanged();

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
            view = inflater.inflate(R.layout.item_select_unit, viewGroup, false);
            viewholder = new TypeUnitAdapter.ViewHolder();
            viewholder.type = view.findViewById(R.id.tv_type);
            view.setTag(viewholder);
        } else {
            viewholder = (TypeUnitAdapter.ViewHolder) view.getTag();
        }
        bindCount++;
        viewholder.type.setText((String) list.get(position));
        // The chosen unit is highlighted, the others not, also on a recycled view.
        viewholder.type.setBackgroundDrawable(context.getResources().getDrawable(list.get(position).equals(selectUnit) ? R.drawable.unit_bg : R.drawable.unit_bg2));
        // bindCount is at least 1 here after the increment, so every bind registers a click, as in
        // the type adapters.
        if (bindCount >= 1) {
            map.values().remove(viewholder.type);
            map.put(position, viewholder.type);
            viewholder.type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (Map.Entry<Integer, TextView> entry : map.entrySet()) {
                        if (entry.getKey() == position) {
                            Drawable drawable = context.getResources().getDrawable(R.drawable.unit_bg);
                            entry.getValue().setBackgroundDrawable(drawable);

                            // The unit is read from the mapped view's text, not from the list.
                            selectUnit = map.get(position).getText().toString();
                        } else {
                            Drawable drawable = context.getResources().getDrawable(R.drawable.unit_bg2);
                            entry.getValue().setBackgroundDrawable(drawable);
                        }
                    }
                }
            });
        }

        return view;
    }

    class ViewHolder {
        private TextView type;
    }

    /**
     * Returns an empty string until a unit is clicked.
     */
    public String getUnit() {
        return selectUnit;
    }

}
