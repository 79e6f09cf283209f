package com.calbedor.bndq.adapter;

import android.content.Context;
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
public class TypeAdapter extends AppBaseAdapter {
    /**
     * The text view outside the list that shows the currently chosen type.
     */
    public TextView type;
    public TypeAdapter.ViewHolder viewholder;
    /**
     * Maps each position to the TextView it was last bound to; a click repaints every entry. A
     * recycled view is mapped under its new position only.
     */
    public Map<Integer, TextView> map = new HashMap<>();
    /**
     * Counts createView calls over the adapter's lifetime; it is never reset.
     */
    public int bindCount = 0;
    public String select = "";
    /** The clicked position, highlighted whenever it is bound; -1 until a click. */
    public int selectPosition = -1;

    public TypeAdapter(TextView textView, List<String> list, Context context) {
        super(list, context);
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
            viewholder = new TypeAdapter.ViewHolder();
            viewholder.type = view.findViewById(R.id.tv_type);
            view.setTag(viewholder);
        } else {
            viewholder = (TypeAdapter.ViewHolder) view.getTag();
        }
        // bindCount is at least 1 here after the increment, so every bind registers its row's click,
        // also on a recycled view, which leaves the position it was mapped under before.
        bindCount++;
        viewholder.type.setText((String) list.get(position));
        viewholder.type.setBackgroundDrawable(context.getResources().getDrawable(position == selectPosition ? R.drawable.type_bg : R.drawable.type_bg2));

        System.out.println("position----------------------------------" + position);
        if(bindCount>=1){
            map.values().remove(viewholder.type);
            map.put(position, viewholder.type);
            viewholder.type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectPosition = position;
                    for (Map.Entry<Integer, TextView> entry : map.entrySet()) {
                        if (entry.getKey() == position) {
                            entry.getValue().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.type_bg));
                            // The chosen text is read from the mapped view, not from the list, so
                            // it is whatever that view shows now.
                            select = map.get(position).getText().toString();
                            type.setText(select);
                        } else {
                            entry.getValue().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.type_bg2));
                        }
                    }
                }
            });
        }


        return view;
    }
    public Map<Integer, TextView> getMap() {
        return map;
    }
    class ViewHolder {
        private TextView type;
    }

    /**
     * Returns the last clicked type, or an empty string if none was clicked.
     */
    public String getStr() {
        System.out.println("select----------------------" + select);
        return select;
    }

}
