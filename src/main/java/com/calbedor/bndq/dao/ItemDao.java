/*
 * Keeps the item list of ItemBean.ItemData in SnappyDB as one array under the key "items", apart
 * from the "executeitems" array of ExecuteItemDao. getBeans copies the stored array into a new
 * mutable list, or returns an empty list when nothing is stored or reading fails. updateDb and
 * addBean both write the full array, and addBean reads the array first. Exceptions are only
 * printed.
 */
package com.calbedor.bndq.dao;

import com.snappydb.DB;
import com.calbedor.bndq.bean.ItemBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ItemDao {
    public static final String ITEM_KEY = "items";
    public DB snappydb;

    public ItemDao(DB snappydb) {
        this.snappydb = snappydb;
    }

    public List<ItemBean.ItemData> getBeans() {
        try {
            List<ItemBean.ItemData> list;
            if (snappydb.exists(ITEM_KEY)) {
                list = new ArrayList<>();
                list.addAll(Arrays.asList(snappydb.getArray(ITEM_KEY, ItemBean.ItemData.class)));
            } else {
                list = new ArrayList<>();
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public void updateDb(List<ItemBean.ItemData> mList) {
        try {
            // This overwrites rather than merges, so any item not in mList is gone from the stored
            // array afterwards.
            snappydb.put(ITEM_KEY, mList.toArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one item, stored as ItemBean.ItemData like getBeans and updateDb.
     */
    public void addBean(ItemBean.ItemData bean) {
        try {
            List<ItemBean.ItemData> mList = new ArrayList<>();
            if (snappydb.exists(ITEM_KEY)) {
                mList.addAll(Arrays.asList(snappydb.getArray(ITEM_KEY, ItemBean.ItemData.class)));
            }
            mList.add(bean);
            snappydb.put(ITEM_KEY, mList.toArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
