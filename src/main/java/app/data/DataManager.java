/*
 * Lazily creates and caches data models, one per type and instance name, behind a single
 * process-wide manager. getModel looks up the key, creates the model from its type on a miss and
 * stores it. The one-argument form always uses the empty instance name, so its callers share one
 * model per type. When the current application object differs from the one the cache was built
 * with, the whole cache is dropped and rebuilt with the new application.
 */
package app.data;

import android.app.ActivityThread;
import android.content.Context;

import app.resource.ids.model.PreviewTimerSource;
import app.resource.ids.model.TimerDataSource;
import app.watchface.simple.classic.core.model.AlarmModel;
import app.watchface.simple.classic.core.model.PreviewAlarmModel;
import com.samsung.android.watch.watchface.data.ModelHealth;
import watchface.model.WorldClockModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the models: one per {@link ModelType}, or one per type and instance name, each
 * created on first use with the application context.
 */
public class DataManager {
    private static DataManager instance;
    private final Map<String, Object> models = new HashMap<>();
    /**
     * The application the cached models were made with; null until the first getModel call.
     */
    private Context context;

    /**
     * Synchronized so that concurrent first calls create only one manager.
     */
    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    public Object getModel(ModelType type) {
        return getModel(type, "");
    }

    /**
     * Synchronized, so the lookup and the put after a miss happen as one step, and two threads
     * asking for the same key get the same model.
     */
    public synchronized Object getModel(ModelType type, String instanceName) {
        Context application = ActivityThread.currentApplication();
        // Models hold the application they were made with; a new one makes new models.
        if (application != context) {
            models.clear();
            context = application;
        }
        // The type's string form and the name are joined by a slash, so one type under two names
        // yields two separate models.
        String key = type + "/" + instanceName;
        Object model = models.get(key);
        if (model == null) {
            model = create(type, context);
            models.put(key, model);
        }
        return model;
    }

    private static Object create(ModelType type, Context context) {
        switch (type) {
            case ALARM: return new AlarmModel(context);
            case ALTIMETER: return new AltimeterModel(context);
            case BATTERY: return new BatteryModel(context);
            case HEALTH: return new ModelHealth(context);
            case LANGUAGE: return new LanguageModel(context);
            case MEDIACONTROLLER: return new MediaControllerData(context);
            case MOONPHASE: return new MoonPhaseData(context);
            case PREVIEW_ALARM: return new PreviewAlarmModel(context);
            case PREVIEW_ALTIMETER: return new PreviewAltimeterModel(context);
            case PREVIEW_BATTERY: return new PreviewBatteryModel(context);
            case PREVIEW_HEALTH: return new PreviewHealthModel(context);
            case PREVIEW_MOONPHASE: return new PreviewMoonPhaseData(context);
            case PREVIEW_SENSOR: return new PreviewSensor(context);
            case PREVIEW_TIME: return new PreviewTimeModel(context);
            case PREVIEW_TIMER: return new PreviewTimerSource(context);
            case PREVIEW_WEATHER: return new PreviewWeather(context);
            case SENSOR: return new BarometerSensor(context);
            case TACHYMETER: return new TachymeterData(context);
            case TIME: return new TimeDataSource(context);
            case TIMER: return new TimerDataSource(context);
            case WEATHER: return new WeatherData(context);
            case WORLDCLOCK: return new WorldClockModel(context);
            // A type without a case here fails on its first request rather than returning null.
            default: throw new IllegalArgumentException("unknown model " + type);
        }
    }
}
