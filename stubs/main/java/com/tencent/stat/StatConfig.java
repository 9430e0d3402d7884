// Stand-in for the analytics SDK (com.tencent.stat), which no registry serves: it records nothing.
package com.tencent.stat;

import android.content.Context;

public final class StatConfig {
    private StatConfig() {
    }

    public static void setDebugEnable(boolean enable) {
    }

    public static void setInstallChannel(Context context, String channel) {
    }
}
