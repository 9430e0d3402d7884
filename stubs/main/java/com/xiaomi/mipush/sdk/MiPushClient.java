// Stand-in for the push SDK (com.xiaomi.mipush), which no registry serves: there is no push service
// here, so registering does nothing.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public final class MiPushClient {
    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
    }
}
