/*
 * Persists the list of DianJianBean.DianJian records in SnappyDB as one array under the key
 * "checks". getBeans reads it, updateDb overwrites it with a given list, and addBean reads,
 * appends and writes it back. Every change therefore rewrites the whole array. All three print and
 * swallow any exception, so a failed read just yields an empty list.
 */
package com.calbedor.bndq.dao;

import com.snappydb.DB;
import com.calbedor.bndq.bean.DianJianBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CheckDao {
    public static final String CHECK_KEY = "checks";
    public DB snappydb;

    public CheckDao(DB snappydb) {
        this.snappydb = snappydb;
    }

    public List<DianJianBean.DianJian> getBeans() {
        try {
            List<DianJianBean.DianJian> list;
            // A missing key means nothing has been saved yet, so the result is an empty list
            // rather than a read error.
            if (snappydb.exists(CHECK_KEY)) {
                list = new ArrayList<>();
                list.addAll(Arrays.asList(snappydb.getArray(CHECK_KEY, DianJianBean.DianJian.class)));
            } else {
                list = new ArrayList<>();
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public void updateDb(List<DianJianBean.DianJian> mList) {
        try {
            snappydb.put(CHECK_KEY, mList.toArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addBean(DianJianBean.DianJian bean) {
        try {
            List<DianJianBean.DianJian> mList = new ArrayList<>();
            // Without this check, the first addBean would throw while reading the absent key, the
            // catch would swallow it, and the bean would never be stored.
            if (snappydb.exists(CHECK_KEY)) {
                mList.addAll(Arrays.asList(snappydb.getArray(CHECK_KEY, DianJianBean.DianJian.class)));
            }
            mList.add(bean);
            snappydb.put(CHECK_KEY, mList.toArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
