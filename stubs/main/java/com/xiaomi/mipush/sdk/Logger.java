// Stand-in for the push SDK's logger hook (com.xiaomi.mipush), which no registry serves.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public final class Logger {
    private Logger() {
    }

    public static void setLogger(Context context, LoggerInterface logger) {
    }
}
