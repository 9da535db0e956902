/* Stand-in for the Mpay oversea sign-in SDK (not served by any registry): its logger. */
package com.netease.mpay.oversea;

import android.util.Log;

public class o5 {
    public static void a(String msg) {
        Log.i("mpay", msg);
    }
}
