// Stand-in for the device-id SDK (cn.shuzilm), which no registry serves: only the members the app
// calls. The query id is the device's ANDROID_ID.
package cn.shuzilm.core;

import android.content.Context;
import android.provider.Settings;

public final class Main {
    private Main() {
    }

    public static void init(Context context) {
    }

    public static String getQueryID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
