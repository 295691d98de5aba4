package com.torlerio.engine;

/**
 * The app's notification receiver, declared in the manifest for boot and alarm broadcasts.
 */
public class NotificationAlarmReceiver extends com.torlerio.engine.notifications.NotificationAlarmReceiver {

    @Override
    protected Class getAlarmClass() {
        return NotificationAlarmReceiver.class;
    }

    @Override
    protected Class getRunActivity() {
        return AWMainActivity.class;
    }

    @Override
    protected int getIconResId() {
        return android.R.drawable.ic_dialog_info;
    }
}
