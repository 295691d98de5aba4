/* Stand-in of the Supersonic ads SDK for this project (not the real SDK): holds the current activity. */
package com.supersonicads.sdk.a;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class a_2 {
    private static final a_2 instance = new a_2();

    private volatile WeakReference<Activity> activity;

    public static a_2 a() {
        return instance;
    }

    /** The activity the SDK shows its ads over. */
    public void a(Activity activity) {
        this.activity = new WeakReference<Activity>(activity);
    }
}
