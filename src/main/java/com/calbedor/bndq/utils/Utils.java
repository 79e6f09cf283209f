package com.calbedor.bndq.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.regex.Pattern;

public class Utils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** A mainland mobile number: 11 digits, 1 then 3-9. */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /** Loading dialog for a request. */
    public static ProgressDialog getProgressBar(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /** Waiting dialog while a task is submitted; it cannot be cancelled. */
    public static ProgressDialog getProgressWaitBar(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("正在提交，请稍候...");
        dialog.setCancelable(false);
        return dialog;
    }

    /** The manifest's versionName. */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
