/*
 * Wraps one circular watch-face slot. The constructor takes the slot's id from an ObservableText,
 * builds the matching complication through createComplication, and stays registered so later id
 * changes update complicationId. onAttach creates that complication on the base class's scene,
 * renderer and animator and subscribes to two ColorStorage indexes, which onDetach removes.
 * onComplicationTapped switches on the current complicationId to start an activity, open a health
 * deep link, or pass the tap to the timer, chronograph or media component kept from creation. The
 * drawn complication is built once, but taps follow the latest reported id.
 */
package watchface.simpleclassic;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Size;

import com.samsung.android.watch.watchface.dialog.GalaxyStoreAppInstallPopup;
import com.samsung.android.watch.watchface.simpleclassic.R;

import androidx.wear.watchface.Observer;

import app.mode.DisplayMode;
import app.data.DataManager;
import app.data.ModelType;
import watchface.model.WorldClockModel;
import app.util.Logger;
import watchface.util.MessageAppLauncher;
import app.base.ComplicationBase;

import app.watchface.complication.AlarmComplication;
import app.watchface.complication.RecentPageComplication;
import app.watchface.complication.TimeComplication;
import app.watchface.complication.DateComplication;
import app.watchface.complication.ChronographComplication;
import app.watchface.complication.ComplicationAltimeter;
import app.watchface.complication.ComplicationBarometer;
import app.watchface.complication.ComplicationBattery;
import app.watchface.complication.ComplicationMediaController;
import app.watchface.complication.ComplicationMessage;
import app.watchface.complication.CallComplication;
import app.watchface.complication.ComplicationReminder;
import app.watchface.complication.BloodOxygenComplication;
import app.watchface.complication.BodyCompositionComplication;
import app.watchface.complication.BreathComplication;
import app.watchface.complication.FoodComplication;
import app.watchface.complication.DailyActivityComplication;
import app.watchface.complication.HeartRateComplication;
import app.watchface.complication.SleepComplication;
import app.watchface.complication.ComplicationStepCount;
import app.watchface.complication.StressComplication;
import app.watchface.complication.TogetherComplication;
import app.watchface.complication.WaterComplication;
import app.watchface.complication.WomensHealthComplication;
import app.watchface.complication.ExerciseComplication;
import app.watchface.complication.StopwatchComplication;
import app.watchface.complication.TimerComplication;
import app.watchface.complication.RainComplication;
import app.watchface.complication.FeelLikeTempComplication;
import app.watchface.complication.FinedustComplication;
import app.watchface.complication.SunriseSunsetComplication;
import app.watchface.complication.UltraFinedustComplication;
import app.watchface.complication.UvComplication;
import app.watchface.complication.WeatherComplication;
import app.watchface.complication.WorldClockComplication;
import app.watchface.complication.VoiceRecorderComplication;
import app.watchface.complication.ComplicationPptController;
import app.watchface.complication.BloodPressureComplication;
import app.watchface.complication.EcgComplication;
import app.watchface.complication.ComplicationMoonPhase;
import app.watchface.complication.ComplicationPhoto;
import app.watchface.complication.BixbyComplication;
import app.watchface.complication.DayCounterComplication;
import wear.deeplink.DeepLinkBuilder;

import java.util.HashMap;

/**
 * Implements ObservableText.ValueListener to track the selected id, and Observer<Integer> so the
 * same object can be registered on the hands and background index holders of ColorStorage.
 */
public class ComplicationItem extends ComplicationBase implements ObservableText.ValueListener, Observer<Integer> {

    /**
     * Fixed preview rectangle: 226 - 134 = 92 wide and 302 - 210 = 92 tall, which matches
     * previewSize. Both fields are static and non-final, so reassigning one affects every
     * instance.
     */
    public static Rect previewBounds = new Rect(134, 210, 226, 302);
    public static Size previewSize = new Size(92, 92);
    /**
     * Shared colour and index state. It is read in the constructor and in onChanged, observed from
     * onAttach, and set to null at the end of onDetach.
     */
    public ColorStorage colorStorage;
    /**
     * Kept apart from activeComplication so a media tap can call onPlayerTapped. It is assigned
     * only when createComplication builds the circle_media_controller kind and stays null
     * otherwise.
     */
    public ComplicationMediaController mediaController;
    /**
     * Assigned only for circle_hour, circle_min and circle_sec, which are the same ids whose taps
     * call clockComponent.onTapped.
     */
    public ChronographComplication clockComponent;
    /**
     * Assigned only for circle_timer, whose tap is passed to timerComponent.onComplicationTapped
     * instead of starting an activity here.
     */
    public TimerComplication timerComponent;

    /**
     * Source of the selected id; the constructor registers this item as one of its listeners.
     */
    public ObservableText complicationOwner = null;
    /**
     * Id used to dispatch taps. It starts as the owner's text and is replaced on every
     * onValueChanged, without rebuilding activeComplication.
     */
    public String complicationId;
    /**
     * Complication chosen by createComplication. It is null for "none" or for an unknown id, and
     * onAttach then skips creating it.
     */
    public ComplicationBase activeComplication = null;

    /**
     * Owner's text at construction time; unlike complicationId, this class never updates it
     * afterwards.
     */
    public String initialComplication;

    // Weather detail page type for each weather complication
    public HashMap<String,String> weatherTypes = new HashMap<String,String>() {{
        // Double-brace initialisation creates an anonymous HashMap subclass filled by these calls.
        // Both dust ids map to "aqi". For example, a tap on circle_uv_index sends "uv" as the
        // weather intent's type extra. Each of the seven weather tap ids has an entry here, so
        // that lookup does not return null for them.
        put("circle_chance_of_rain","probability");
        put("circle_feel_like_temp","feelslike");
        put("circle_finedust","aqi");
        put("circle_sunrise","sun");
        put("circle_uv_index","uv");
        put("circle_ultra_finedust","aqi");
        put("circle_weather","weather");
    }};

    /**
     * Builds the complication at once from the owner's current text, so the owner must already
     * hold an id. The owner must also be non-null, because getText and addListener are called on
     * it. After registration, later selections change only complicationId.
     */
    public ComplicationItem(Context context, DisplayMode displayMode, ObservableText selectedIndex, ColorStorage colorStorage) {
        super(context, "SimpleClassicComplicationItem", displayMode);
        Logger.debug("SimpleClassicComplicationItem", "comp = " + selectedIndex);
        complicationOwner = selectedIndex;
        initialComplication = selectedIndex.getText();
        Logger.info("SimpleClassicComplicationItem", "selected complication  = " + initialComplication);
        complicationId = selectedIndex.getText();
        complicationOwner.addListener(this);
        this.colorStorage = colorStorage;

        int complicationIndex = colorStorage.getComplicationIndex().getValue();
        int complicationColor = colorStorage.getComplicationColor().color;

        // create complication
        createComplication(complicationOwner.getText());
    }

    /**
     * Calls the base implementation first and adds only a debug log.
     */
    @Override
    public void onPreviewModeChanged(boolean isPreviewMode) {
        super.onPreviewModeChanged(isPreviewMode);
        Logger.debug("SimpleClassicComplicationItem", "onPreviewModeChanged : "+isPreviewMode);
    }

    /**
     * Called by complicationOwner when its text changes. Only the tap target changes; the drawn
     * complication stays the one built in the constructor.
     */
    @Override
    public void onValueChanged(String newValue, String oldValue) {
        complicationId = newValue;
    }

    /**
     * Releases the current complication and clears the field. A second call, or a call when
     * nothing was built, does nothing because of the null check.
     */
    public void releaseActiveComplication() {
        if (activeComplication != null) {
            activeComplication.release();
            activeComplication = null;
        }
    }

    public ComplicationBase getActiveComplication() {
        return activeComplication;
    }

    /**
     * Observer callback for the hands and background index holders registered in onAttach. It
     * reads the current complication colour and index from colorStorage, which must still be
     * non-null, so it only works between onAttach and onDetach.
     */
    @Override
    public void onChanged(Integer complicationIndex) {
        int complicationColor = colorStorage.getComplicationColor().color;
        int currentComplicationIndex = colorStorage.getComplicationIndex().getValue();
    }

    /**
     * Shorthand for tap cases that name only a feature and a sub-feature, such as circle_hr giving
     * ("tracker.heartrate", "main"). It shares launchHealthActivity's error handling.
     */
    public final void launchHealthApp(String feature, String subFeature) {
        launchHealthActivity(feature, subFeature, null);
    }

    /**
     * Starts a VIEW intent whose data is the DeepLinkBuilder link for the feature, sub-feature and
     * optional activity. If no installed activity can handle it, startActivity throws
     * ActivityNotFoundException and an install popup for the health app's package is shown
     * instead. Other exceptions are not caught here.
     */
    public final void launchHealthActivity(String feature, String subFeature, String activity) {
        try {
            context.startActivity(new Intent()
                    .setAction("android.intent.action.VIEW")
                    .addFlags(268435456)
                    .setData(DeepLinkBuilder.buildDeepLink(feature, subFeature, activity)));
        } catch (ActivityNotFoundException e) {
            GalaxyStoreAppInstallPopup.startInstallPopup(context, R.string.app_name_samsung_health, "com.samsung.android.wear.shealth");
        }
    }

    public void onComplicationTapped() {
        // The tap filter is inherited from the base class. When it is present and reports this tap
        // as filtered at the current time, the method returns before any launch.
        if (tapFilter != null && tapFilter.isFiltered(2, 0,0,System.currentTimeMillis())) {
            Logger.info("SimpleClassicComplicationItem", "tap filtered!!");
            return;
        }
        Logger.info("SimpleClassicComplicationItem", "complication tapped : " + complicationId);
        // Launch an activity corresponding to the tapped complication.
        Intent intent;
        // Dispatch uses complicationId, the latest id from the owner, not the kind of
        // activeComplication. A null id would make this String switch throw NullPointerException.
        // Ids with no case here, such as circle_time, circle_pptcontroller and
        // circle_exercise_running, leave the switch with no action.
        switch (complicationId) {
            case "circle_date":
            case "circle_calendar": {
                // Opens the calendar through a MAIN intent with the calendar-app category rather
                // than a named component, so any app that handles that category can receive it.
                intent = new Intent().setAction("android.intent.action.MAIN").addFlags(32768).addFlags(67108864).addFlags(268435456).addFlags(2097152).addCategory("android.intent.category.APP_CALENDAR");
                context.startActivity(intent);
                break;
            }
            case "circle_hour":
            case "circle_min":
            case "circle_sec": {
                // The tap is handled by the chronograph object itself; no intent is started here.
                clockComponent.onTapped();
                break;
            }
            case "circle_bixby": {
                // Calls a content-provider method instead of starting an activity. The null
                // argument and extras mean only the method name is sent.
                Uri bixbyUri = Uri.parse("content://" + "com.samsung.android.watch.watchface.companionhelper.stylizertutorial.provider" + "/" + "bixby_action");
                context.getContentResolver().call(bixbyUri, "bixby_launch", null, null);
                break;
            }
            case "circle_altimeter":
            case "circle_barometer": {
                // Both ids build an identical intent: an explicit component, the "show_barometer"
                // action and a boolean complication extra.
                intent = new Intent().setComponent(new ComponentName("com.samsung.android.watch.compass", "com.samsung.android.watch.samsungcompass.main.MainActivity")).setAction("show_barometer").setFlags(268435456).putExtra("complication", true);
                context.startActivity(intent);
                break;
            }
            case "circle_battery": {
                // The action is limited to one package, so only an activity in that package can
                // receive it.
                intent = new Intent().setAction("com.samsung.android.watch.ACTION_BATTERY").setPackage("com.samsung.android.batterysavingsettings").addFlags(268435456);
                context.startActivity(intent);
                break;
            }
            case "circle_media_controller": {
                // Playback control is left to the media component created for this id.
                mediaController.onPlayerTapped();
                break;
            }
            case "circle_messages": {
                // MessageAppLauncher chooses the intent. When it returns null, the tap is only
                // logged; on success, the break inside the if skips that log.
                MessageAppLauncher messageApp = new MessageAppLauncher(context);
                Intent launchIntent = messageApp.getLaunchIntent();
                if(launchIntent != null){
                    context.startActivity(launchIntent); break;
                }
                Logger.error("SimpleClassicComplicationItem", "intent is null!! failed to launch message app!!");
                break;
            }
            case "circle_call_history": {
                // Names the call-log activity explicitly by package and class.
                intent = new Intent().setComponent(new ComponentName("com.samsung.android.dialer", "com.samsung.android.dialer.CallLogListActivity")).setFlags(268435456);
                context.startActivity(intent);
                break;
            }
            case "circle_reminder": {
                // MAIN action limited to one package, with the same three added flags as the
                // calendar case except the fourth.
                intent = new Intent().setAction("android.intent.action.MAIN").addFlags(32768).addFlags(67108864).addFlags(268435456).setPackage("com.samsung.android.app.reminder");
                context.startActivity(intent);
                break;
            }
            case "circle_blood_oxygen": {
                // Each health tracker id maps to a fixed feature and sub-feature pair passed
                // through launchHealthApp.
                launchHealthApp("tracker.spo2", "main");
                break;
            }
            case "circle_body_composition": {
                launchHealthApp("tracker.weight", "main");
                break;
            }
            case "circle_breathe": {
                // Breathe and stress share feature "tracker.stress" and differ only in their
                // sub-feature, "breathe" versus "main".
                launchHealthApp("tracker.stress", "breathe");
                break;
            }
            case "circle_food": {
                launchHealthApp("tracker.food", "main");
                break;
            }
            case "circle_daily": {
                launchHealthApp("tracker.daily_activity", "main");
                break;
            }
            case "circle_hr": {
                launchHealthApp("tracker.heartrate", "main");
                break;
            }
            case "circle_sleep": {
                launchHealthApp("tracker.sleep", "main");
                break;
            }
            case "circle_steps": {
                launchHealthApp("tracker.pedometer", "main");
                break;
            }
            case "circle_stress": {
                launchHealthApp("tracker.stress", "main");
                break;
            }
            case "circle_together": {
                launchHealthApp("social.together", "main");
                break;
            }
            case "circle_water": {
                launchHealthApp("tracker.water", "main");
                break;
            }
            case "circle_women_health": {
                launchHealthApp("tracker.cycle", "main");
                break;
            }
            case "circle_exerciselist":
            case "circle_other_workout": {
                // Both list ids open the "other_workout" activity. Each workout id below picks one
                // activity under feature "tracker.exercise" and sub-feature "workout", while
                // circle_workout opens sub-feature "type" with no activity.
                launchHealthActivity("tracker.exercise", "workout", "other_workout");
                break;
            }
            case "circle_treadmill": {
                launchHealthActivity("tracker.exercise", "workout", "treadmill");
                break;
            }
            case "circle_workout": {
                launchHealthApp("tracker.exercise", "type");
                break;
            }
            case "circle_swimming": {
                launchHealthActivity("tracker.exercise", "workout", "swimming_inside");
                break;
            }
            case "circle_circuit_training": {
                launchHealthActivity("tracker.exercise", "workout", "circuit_training");
                break;
            }
            case "circle_weight_machine": {
                launchHealthActivity("tracker.exercise", "workout", "weight_machine");
                break;
            }
            case "circle_running_coach": {
                // Running coach maps to the "pace_running" activity, not to "running".
                launchHealthActivity("tracker.exercise", "workout", "pace_running");
                break;
            }
            case "circle_running": {
                launchHealthActivity("tracker.exercise", "workout", "running");
                break;
            }
            case "circle_swimming_outside": {
                launchHealthActivity("tracker.exercise", "workout", "swimming_outside");
                break;
            }
            case "circle_walking": {
                launchHealthActivity("tracker.exercise", "workout", "walking");
                break;
            }
            case "circle_bike": {
                launchHealthActivity("tracker.exercise", "workout", "exercise_bike");
                break;
            }
            case "circle_elliptical": {
                launchHealthActivity("tracker.exercise", "workout", "elliptical");
                break;
            }
            case "circle_cycling": {
                launchHealthActivity("tracker.exercise", "workout", "cycling");
                break;
            }
            case "circle_hiking": {
                launchHealthActivity("tracker.exercise", "workout", "hiking");
                break;
            }
            case "circle_stopwatch": {
                // Sets both the package and the explicit class name, so only that stopwatch
                // activity is started.
                intent = new Intent().setAction("android.intent.action.MAIN").setPackage("com.samsung.android.watch.stopwatch").setClassName("com.samsung.android.watch.stopwatch", "com.samsung.android.watch.stopwatch.activity.StopwatchActivity").addFlags(268435456);
                context.startActivity(intent);
                break;
            }
            case "circle_timer": {
                // Timer taps go to the timer component rather than to an intent built here.
                timerComponent.onComplicationTapped();
                break;
            }
            case "circle_chance_of_rain":
            case "circle_feel_like_temp":
            case "circle_finedust":
            case "circle_sunrise":
            case "circle_ultra_finedust":
            case "circle_uv_index":
            case "circle_weather": {
                // Seven weather ids share one DETAIL intent, and only the type extra differs,
                // taken from weatherTypes. For example, circle_finedust and circle_ultra_finedust
                // both send "aqi". The externalFrom extra is the same fixed value for all seven.
                intent = new Intent().setAction("com.samsung.android.weather.intent.action.DETAIL").addFlags(32768).addFlags(67108864).addFlags(268435456).addFlags(2097152).putExtra("externalFrom", 272).putExtra("type", weatherTypes.get(complicationId));
                context.startActivity(intent);
                break;
            }
            case "circle_worldclock": {
                // The model is fetched from the DataManager singleton and cast. If the model
                // registered for ModelType.WORLDCLOCK is not a WorldClockModel, the cast throws
                // ClassCastException; opening the app is left to the model.
                WorldClockModel worldClockModel = (WorldClockModel)DataManager.getInstance().getModel(ModelType.WORLDCLOCK);
                worldClockModel.openWorldClock();
                break;
            }
            case "circle_voicememo": {
                intent = new Intent().setComponent(new ComponentName("com.samsung.android.wear.voicerecorder", "com.samsung.android.wear.voicerecorder.view.MainActivity")).setFlags(268435456);
                context.startActivity(intent);
                break;
            }
            case "circle_blood_pressure": {
                try {
                    // This explicit launch is wrapped so that a missing monitor app leads to an
                    // install popup instead of an exception. It passes "from" = "complication" as
                    // an extra.
                    intent = new Intent().setClassName("com.samsung.android.shealthmonitor", "com.samsung.android.shealthmonitor.bp.ui.activity.BpMainActivity").putExtra("from", "complication").addFlags(268435456);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    GalaxyStoreAppInstallPopup.startInstallPopup(context, R.string.app_name_samsung_health_monitor, "com.samsung.android.shealthmonitor");
                }
                break;
            }
            case "circle_ecg": {
                try {
                    // Same pattern as blood pressure, but it targets the ECG activity of the same
                    // package and uses the same install fallback.
                    intent = new Intent().setClassName("com.samsung.android.shealthmonitor", "com.samsung.android.shealthmonitor.ecg.ui.activity.EcgMainActivity").putExtra("from", "complication").addFlags(268435456);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    GalaxyStoreAppInstallPopup.startInstallPopup(context, R.string.app_name_samsung_health_monitor, "com.samsung.android.shealthmonitor");
                }
                break;
            }
            case "circle_recentApp": {
                // Opens the recent-apps activity by explicit component with two added flags and
                // the MAIN action.
                intent = new Intent().addFlags(268435456).addFlags(65536).setAction("android.intent.action.MAIN").setComponent(new ComponentName("com.samsung.android.apps.wearable.recent", "com.samsung.android.clockwork.recent.activity.RecentActivity"));
                context.startActivity(intent);
                break;
            }
            case "circle_d_day":
            case "circle_moonphase":
            case "circle_photo":
                // These three ids are drawn by createComplication but have no tap action.
                break;
            case "circle_alarm":
                // Starts the alarm list by action only, without a package or component, so any
                // activity that handles this action can receive it.
                intent = new Intent().setAction("com.samsung.android.watch.alarm.SHOW_ALARMS").addFlags(268435456);
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Maps an id to a new complication and stores it in activeComplication. It does not call
     * release on an earlier value; releaseActiveComplication does that. Some constructors receive
     * comp_id, so one class serves several ids. The moon phase and photo kinds take no
     * ColorStorage. A null comp_id throws NullPointerException in this String switch.
     */
    public final void createComplication(String comp_id) {
        Logger.info("SimpleClassicComplicationItem", "selected complication = " + comp_id);
        switch (comp_id) {
            case "circle_time": {
                activeComplication = new TimeComplication(context, displayMode, colorStorage);
                break;
            }
            case "circle_d_day": {
                activeComplication = new DayCounterComplication(context, displayMode, colorStorage);
                break;
            }
            case "circle_moonphase": {
                activeComplication = new ComplicationMoonPhase(context, displayMode);
                break;
            }
            case "circle_photo": {
                activeComplication = new ComplicationPhoto(context, displayMode);
                break;
            }
            case "circle_date":
            case "circle_calendar": {
                activeComplication = new DateComplication(context, displayMode, colorStorage);
                break;
            }
            case "circle_hour":
            case "circle_min":
            case "circle_sec": {
                // One chronograph class covers the hour, minute and second ids, and it receives
                // comp_id. The same object is kept in clockComponent for tap forwarding.
                clockComponent = new ChronographComplication(context, displayMode, colorStorage, comp_id);
                activeComplication = clockComponent;
                break;
            }
            case "circle_bixby": {
                activeComplication = new BixbyComplication(context, displayMode, colorStorage);
                break;
            }
            case "circle_altimeter": {
                // Altimeter and barometer get different classes here, although their taps send the
                // same intent.
                activeComplication = new ComplicationAltimeter(context, displayMode, colorStorage);
                break;
            }
            case "circle_barometer": {
                activeComplication = new ComplicationBarometer(context, displayMode, colorStorage);
                break;
            }
            case "circle_battery": {
                activeComplication = new ComplicationBattery(context, displayMode, colorStorage);
                break;
            }
            case "circle_media_controller": {
                // Kept in mediaController as well, so onComplicationTapped can reach
                // onPlayerTapped.
                mediaController = new ComplicationMediaController(context, displayMode, colorStorage);
                activeComplication = mediaController;
                break;
            }
            case "circle_messages": {
                activeComplication = new ComplicationMessage(context, displayMode, colorStorage);
                break;
            }
            case "circle_call_history": {
                activeComplication = new CallComplication(context, displayMode, colorStorage);
                break;
            }
            case "circle_alarm": {
                activeComplication = new AlarmComplication(context, displayMode, colorStorage);
                break;
            }
            case "circle_reminder": {
                activeComplication = new ComplicationReminder(context, displayMode, colorStorage);
                break;
            }
            case "circle_blood_oxygen": {
                activeComplication = new BloodOxygenComplication(context, displayMode, colorStorage);
                break;
            }
            case "circle_body_composition": {
                activeComplication = new BodyCompositionComplication(context, displayMode, colorStorage);
                break;
            }
            case "circle_breathe": {
                activeComplication = new BreathComplication(context, displayMode, colorStorage);
                break;
            }
            case "circle_food": {
                activeComplication = new FoodComplication(context, displayMode, colorStorage);
                break;
            }
            case "circle_daily": {
                activeComplication = new DailyActivityComplication(context, displayMode, colorStorage);
                break;
            }
            case "circle_hr": {
                activeComplication = new HeartRateComplication(context, displayMode, colorStorage);
                break;
            }
            case "circle_sleep": {
                activeComplication = new SleepComplication(context, displayMode, colorStorage);
                break;
            }
            case "circle_steps": {
                activeComplication = new ComplicationStepCount(context, displayMode, colorStorage);
                break;
            }
            case "circle_stress": {
                activeComplication = new StressComplication(context, displayMode, colorStorage);
                break;
            }
            case "circle_together": {
                activeComplication = new TogetherComplication(context, displayMode, colorStorage);
                break;
            }
            case "circle_water": {
                activeComplication = new WaterComplication(context, displayMode, colorStorage);
                break;
            }
            case "circle_women_health": {
                activeComplication = new WomensHealthComplication(context, displayMode, colorStorage);
                break;
            }
            // Sixteen exercise ids share ExerciseComplication, which receives comp_id.
            // circle_exercise_running is created here but has no tap case.
            case "circle_workout":
            case "circle_exerciselist":
            case "circle_exercise_running":
            case "circle_other_workout":
            case "circle_treadmill":
            case "circle_swimming":
            case "circle_circuit_training":
            case "circle_weight_machine":
            case "circle_running_coach":
            case "circle_running":
            case "circle_swimming_outside":
            case "circle_walking":
            case "circle_bike":
            case "circle_elliptical":
            case "circle_cycling":
            case "circle_hiking": {
                activeComplication = new ExerciseComplication(context, displayMode, colorStorage, comp_id);
                break;
            }
            case "circle_stopwatch": {
                activeComplication = new StopwatchComplication(context, displayMode, colorStorage);
                break;
            }
            case "circle_timer": {
                // Also stored in timerComponent so taps can be forwarded to it.
                timerComponent = new TimerComplication(context, displayMode, colorStorage);
                activeComplication = timerComponent;
                break;
            }
            case "circle_chance_of_rain": {
                activeComplication = new RainComplication(context, displayMode, colorStorage);
                break;
            }
            case "circle_feel_like_temp": {
                activeComplication = new FeelLikeTempComplication(context, displayMode, colorStorage);
                break;
            }
            case "circle_finedust": {
                activeComplication = new FinedustComplication(context, displayMode, colorStorage);
                break;
            }
            case "circle_sunrise": {
                activeComplication = new SunriseSunsetComplication(context, displayMode, colorStorage);
                break;
            }
            case "circle_ultra_finedust": {
                activeComplication = new UltraFinedustComplication(context, displayMode, colorStorage);
                break;
            }
            case "circle_uv_index": {
                activeComplication = new UvComplication(context, displayMode, colorStorage);
                break;
            }
            case "circle_weather": {
                activeComplication = new WeatherComplication(context, displayMode, colorStorage);
                break;
            }
            case "circle_worldclock": {
                activeComplication = new WorldClockComplication(context, displayMode, colorStorage);
                break;
            }
            case "circle_voicememo": {
                activeComplication = new VoiceRecorderComplication(context, displayMode, colorStorage);
                break;
            }
            case "circle_pptcontroller": {
                // Built here, but onComplicationTapped has no case for circle_pptcontroller.
                activeComplication = new ComplicationPptController(context, displayMode, colorStorage);
                break;
            }
            case "circle_blood_pressure": {
                activeComplication = new BloodPressureComplication(context, displayMode, colorStorage);
                break;
            }
            case "circle_ecg": {
                activeComplication = new EcgComplication(context, displayMode, colorStorage);
                break;
            }
            case "circle_recentApp": {
                activeComplication = new RecentPageComplication(context, displayMode, colorStorage);
                break;
            }
            // "none" clears the slot without an error log. The default case gives the same null
            // result for any other unknown id, but logs it.
            case "none": {
                activeComplication = null;
                break;
            }
            default: {
                Logger.error("SimpleClassicComplicationItem", "invalid complication selected -> set to null");
                activeComplication = null;
                break;
            }
        }

    }

    /**
     * Creates the complication only if one was built, using the scene, renderer and animator
     * supplied by the base class. It then registers this item on the hands and background index
     * holders and requests a redraw with invalidate. Each call registers the observers again.
     */
    @Override
    public void onAttach() {
        Logger.debug("SimpleClassicComplicationItem", "Oncreate");
        if (activeComplication != null) {
            activeComplication.create(getScene(), getRenderer(), getAnimator());
        }
        colorStorage.getHandsIndex().addObserver(this);
        colorStorage.getBackgroundIndex().addObserver(this);
        invalidate();
    }

    /**
     * The base onDetach runs first. activeComplication is dropped here without release being
     * called. Once colorStorage is null, onAttach and onChanged would throw NullPointerException,
     * so this instance must not be attached again.
     */
    @Override
    public void onDetach() {
        // The listeners are removed before colorStorage is cleared, because removal goes through
        // colorStorage.
        super.onDetach();
        activeComplication = null;
        colorStorage.getHandsIndex().removeObserver(this);
        colorStorage.getBackgroundIndex().removeObserver(this);
        colorStorage = null;
    }

}
