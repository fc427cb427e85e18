package com.drabeto.hdwallpaper.parallaxbackgroundhd;

import k.n.d_2;
import k.n.f_2;
import k.n.j_2;
import k.n.n_2;

public class MyApplication_LifecycleAdapter implements d_2 {
    public final MyApplication owner;

    public MyApplication_LifecycleAdapter(MyApplication myApplication) {
        this.owner = myApplication;
    }

    @Override // k.n.d_2
    public void a(j_2 source, f_2.a event, boolean onAny, n_2 logger) {
        boolean hasLogger = logger != null;

        // Catch-all events are ignored here.
        if (onAny) {
            return;
        }
        if (event == f_2.a.ON_START) {
            if (hasLogger) {
                // Bit 1 under "onMoveToForeground" records that the call was made for this logger,
                // so one dispatch never calls it twice. With no logger it always runs.
                Integer num = logger.a.get("onMoveToForeground");
                int mask = num != null ? num : 0;
                boolean alreadyCalled = (mask & 1) != 0;
                logger.a.put("onMoveToForeground", mask | 1);
                if (alreadyCalled) {
                    return;
                }
            }
            this.owner.onMoveToForeground();
        }
    }
}
