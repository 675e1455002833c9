package cn.jpush.android.dispatch;

import android.content.Context;

/** Type 3: the maker's push service, whose id is known once it has started. */
public class ServiceWorker extends PushWorker {

    public ServiceWorker(Context context) {
        // The context is not kept; only the type is set.
        super(3);
    }
}
