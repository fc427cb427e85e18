/*
 * Dispatches process lifecycle events to MyApplication without reflection; only ON_START is
 * handled, and it calls onMoveToForeground.
 */
package com.drabeto.hdwallpaper.parallaxbackgroundhd;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class MyApplication_LifecycleAdapter implements GeneratedAdapter {
    public final MyApplication owner;

    public MyApplication_LifecycleAdapter(MyApplication myApplication) {
        this.owner = myApplication;
    }

    @Override // androidx.lifecycle.GeneratedAdapter
    public void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;

        // Nothing here listens to ON_ANY, so such passes do nothing.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (hasLogger) {
                // With a logger present, the call runs only if the logger approves it, which keeps
                // one method from running twice for the same event.
                if (!logger.approveCall("onMoveToForeground", 1)) {
                    return;
                }
            }
            this.owner.onMoveToForeground();
        }
    }
}
