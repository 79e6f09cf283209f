/*
 * Keeps the execute-item list of ItemBean.ItemData in SnappyDB as one array under the key
 * "executeitems". This is separate from ItemDao's "items" key, although both hold the same type.
 * getBeans returns the array as a new mutable list, or an empty list when the key is absent or the
 * read fails. updateDb replaces the whole array, and addBean reads it, appends one item and writes
 * the full array back. Exceptions are printed and never reach the caller.
 */
package com.calbedor.bndq.dao;

import com.snappydb.DB;
import com.calbedor.bndq.bean.ItemBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExecuteItemDao {
    public static final String ITEM_KEY = "executeitems";
    public DB snappydb;

    public ExecuteItemDao(DB snappydb) {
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
            snappydb.put(ITEM_KEY, mList.toArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one item to the stored array, read and written as ItemBean.ItemData like getBeans and
     * updateDb.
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
