package app.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Locale;

/** The device locale; notifies LANGUAGE_COUNTRY_CODE when the locale changes. */
public class LanguageModel extends DataModel {
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LanguageModel.this.notify(DataKey.LANGUAGE_COUNTRY_CODE, 0);
        }
    };

    public LanguageModel(Context context) {
        super(context);
    }

    @Override
    protected void onStart() {
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
    }

    @Override
    protected void onStop() {
        context.unregisterReceiver(receiver);
    }

    /** The country of the default locale, e.g. "JP"; empty when the locale has none. */
    public String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    /** The default locale's id, e.g. "ja_JP", as ULocale takes it. */
    public String getLanguage() {
        return Locale.getDefault().toString();
    }
}
