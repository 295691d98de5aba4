// Stand-in of the Facebook SDK for this project, not the real SDK. It keeps the events it is given
// in memory (one line each: what, then the parameters) and logs them.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.TreeSet;

public class AppEventsLogger {

    private static final List<String> events = new ArrayList<String>();

    private AppEventsLogger() {
    }

    /** A new logger. */
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /** Activates the app (the app's start is counted). */
    public static void activateApp(Application application) {
        keep("activateApp " + application.getPackageName(), null);
    }

    /** Logs an event. */
    public void logEvent(String eventName) {
        keep(eventName, null);
    }

    /** Logs an event with parameters. */
    public void logEvent(String eventName, Bundle parameters) {
        keep(eventName, parameters);
    }

    /** Logs a purchase. */
    public void logPurchase(BigDecimal amount, Currency currency, Bundle parameters) {
        keep("purchase " + amount.toPlainString() + " " + currency.getCurrencyCode(), parameters);
    }

    /** Stand-in only: the events kept so far, oldest first. */
    public static synchronized List<String> loggedEvents() {
        return new ArrayList<String>(events);
    }

    private static synchronized void keep(String event, Bundle parameters) {
        StringBuilder line = new StringBuilder(event);
        if (parameters != null && !parameters.isEmpty()) {
            String separator = " {";
            for (String key : new TreeSet<String>(parameters.keySet())) {
                line.append(separator).append(key).append('=').append(parameters.get(key));
                separator = ", ";
            }
            line.append('}');
        }
        events.add(line.toString());
        Log.d("AppEventsLogger", line.toString());
    }
}
