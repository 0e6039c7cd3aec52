/* Stand-in for the Evvitra (Menta) ad SDK: its log. */
package cn.evvitra.ad.inland.base.util.log;

import android.util.Log;

public class LogEvvitra {
    public static void e(String msg) {
        Log.e("Evvitra", msg);
    }
}
