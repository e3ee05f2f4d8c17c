package app.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Locale;

/**
 * The unit pressures are shown in, chosen by the region of the device locale: inches of mercury
 * in the US, millimetres of mercury in Russia and Belarus, hectopascals elsewhere. Notifies
 * ALTIMETER_UNIT when the locale changes.
 */
public class AltimeterModel extends DataModel {
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String unit = getPressureUnit();
            if (!unit.equals(lastUnit)) {
                lastUnit = unit;
                AltimeterModel.this.notify(DataKey.ALTIMETER_UNIT, 0);
            }
        }
    };
    private String lastUnit;

    public AltimeterModel(Context context) {
        super(context);
    }

    @Override
    protected void onStart() {
        lastUnit = getPressureUnit();
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
    }

    @Override
    protected void onStop() {
        context.unregisterReceiver(receiver);
    }

    public String getPressureUnit() {
        return unitFor(Locale.getDefault());
    }

    /** The preview id follows the unit, e.g. "Altimeter_inHg". */
    public String getPreviewId() {
        return "Altimeter_" + getPressureUnit();
    }

    static String unitFor(Locale locale) {
        switch (locale.getCountry()) {
            case "US":
                return "inHg";
            case "RU":
            case "BY":
                return "mmHg";
            default:
                return "hPa";
        }
    }
}
