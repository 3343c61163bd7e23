package net.torrario.avg.endlessdungeon_gp;

import android.util.Log;

/**
 * 　ログ出力を行う<br/>
 * Writes to android.util.Log at the level that the method names.
 */
public class LogUtil {

    public static void logd(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logv(String tag, String message) {
        Log.v(tag, message);
    }

    public static void loge(String tag, String message) {
        Log.e(tag, message);
    }
}
