package cn.jpush.android.dispatch;

import android.content.Context;

/** Type 3: the maker's push service, whose id is known once it has started. */
public class ServiceWorker extends PushWorker {

    private final Context context;

    public ServiceWorker(Context context) {
        super(3);
        this.context = context.getApplicationContext();
    }

    @Override
    public void start(Context context) {
        super.start(this.context);
    }
}
