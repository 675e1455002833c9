package cn.jpush.android.dispatch;

/** Type 1: the device's own channel, whose id is known at once. */
public class LocalWorker extends PushWorker {

    public LocalWorker() {
        // Uses PushWorker's getPushId, which reads the token directly.
        super(1);
    }
}
