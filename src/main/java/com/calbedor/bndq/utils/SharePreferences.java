package com.calbedor.bndq.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings kept in SharedPreferences.
 */
public class SharePreferences {

    private static final String FILE_NAME = "bndq";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static Object getToken(Context context, String defValue) {
        return sp(context).getString("token", defValue);
    }

    public static void setToken(Context context, String token) {
        sp(context).edit().putString("token", token).apply();
    }

    public static Object getUserId(Context context, String defValue) {
        return sp(context).getString("userId", defValue);
    }

    public static void setUserId(Context context, String userId) {
        sp(context).edit().putString("userId", userId).apply();
    }

    public static void setAutoLogin(Context context, boolean autoLogin) {
        sp(context).edit().putBoolean("autoLogin", autoLogin).apply();
    }

    public static void setItemIsDelete(Context context, boolean isDelete) {
        sp(context).edit().putBoolean("itemIsDelete", isDelete).apply();
    }

    public static void setItemId(Context context, String itemId) {
        sp(context).edit().putString("itemId", itemId).apply();
    }

    public static void setItemName(Context context, String itemName) {
        sp(context).edit().putString("itemName", itemName).apply();
    }

    public static void setTaskIsDelete(Context context, boolean isDelete) {
        sp(context).edit().putBoolean("taskIsDelete", isDelete).apply();
    }

    public static void setTaskId(Context context, String taskId) {
        sp(context).edit().putString("taskId", taskId).apply();
    }
}
