// Stand-in for Baidu push (com.baidu.android.pushservice.PushManager), which no registry serves.
// A push service is not rebuilt here: starting it does nothing.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
    }
}
