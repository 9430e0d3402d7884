// Stand-in for the analytics SDK (com.tencent.stat), which no registry serves: it records nothing.
package com.tencent.stat;

import android.app.Application;

public final class StatService {
    private StatService() {
    }

    public static void registerActivityLifecycleCallbacks(Application application) {
    }
}
