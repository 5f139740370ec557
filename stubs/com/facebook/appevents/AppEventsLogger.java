// Stand-in for Facebook app events (com.facebook.appevents.AppEventsLogger): no Facebook backend
// here; logged purchases are kept in memory.
package com.facebook.appevents;

import android.content.Context;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    private static final List<String> sPurchases = new ArrayList<String>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logPurchase(BigDecimal amount, Currency currency) {
        synchronized (sPurchases) {
            sPurchases.add(amount + " " + currency.getCurrencyCode());
        }
    }
}
