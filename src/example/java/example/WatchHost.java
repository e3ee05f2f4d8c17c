package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Icon;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.media.MediaMetadata;
import android.media.SoundPool;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.wear.complications.data.ComplicationText;
import androidx.wear.complications.data.MonochromaticImage;
import androidx.wear.complications.data.ShortTextComplicationData;
import androidx.wear.watchface.WatchFaceService;

import com.samsung.android.watch.watchface.data.ModelHealth;
import com.samsung.android.watch.watchface.dialog.GalaxyStoreAppInstallPopup;
import com.samsung.android.watch.watchface.simpleclassic.BackupAndRestoreService;
import com.samsung.android.watch.watchface.simpleclassic.CompanionConfigListenerService;
import com.samsung.android.watch.watchface.simpleclassic.SimpleClassicWatchFaceService;
import com.samsung.android.watch.watchface.simpleclassic.SimpleClassicWatchfaceConfigActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.PlaybackInfoBuilder;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import app.data.WeatherData;
import app.resource.ids.WatchfaceEngine;
import app.resource.ids.model.TimerDataSource;
import app.resource.ids.service.BackupAndRestoreBase;
import app.resource.ids.service.CompanionConfigBase;
import standin.HealthAppProvider;
import standin.KeyValueStandIn;
import standin.StylizerTutorialProvider;
import standin.TickSoundProvider;
import standin.TimerAppProvider;
import standin.WeatherAppProvider;
import standin.WorldClockAppProvider;
import watchface.config.ConfigView;
import watchface.model.WorldClockModel;
import watchface.simpleclassic.AnalogWatchface;

import fenvevan.FenveVanPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The watch's part, played under Robolectric: registers the other apps' stand-ins, installs the
 * tick-sound package's stand-in (five placeholder sounds), a messaging app and a pressure sensor,
 * creates SimpleClassicWatchFaceService, takes its wallpaper engine as the watch does (360x360
 * round screen, visible), then does the steps in the system property "watch", separated by ';'.
 * After each step it prints the tick sounds the app played.
 * <pre>
 * time HH:MM[:SS]        set the clock (forward to the next such time) and tell the apps
 * set KEY=VALUE          apply a setting as the customization screen does; a number N means
 *                        the N-th candidate (dial_N, hands_N, color_N)
 * data APP.KEY=VALUE     put a value into an app's stand-in: health, weather, worldclock, timer
 * data tick=true|false   the tick-sound setting (waits until the player has read it)
 * data battery=N         the sticky battery broadcast, level N of 100
 * data alarm=HH:MM       the next alarm clock, at the next such time
 * data pressure=HPA      a reading of the pressure sensor (it reports it again after each step)
 * data media=TITLE       an active media session playing TITLE (local playback)
 * data reduced=true|false  the power saving mode
 * data complication=TEXT[|TITLE]  short-text data from a provider for the bottom slot (101)
 * data complication-icon=TEXT|NAME  short text TEXT with the app's drawable or mipmap NAME as icon
 * frame FILE.png         draw a frame and save the screen
 * tap                    tap the bottom slot; prints what it started, the toast the app showed
 *                        and what the media session's transport controls received
 * ambient on|off         enter or leave ambient (the watch's clock moves on by a second while
 *                        the hands sweep); prints the offload layout sent
 * print                  the bottom complication and what it shows
 * config FILE.png        open the customization screen (once), save it and print its items
 * config close           leave it; the running face reads the saved settings
 * focus KEY              focus the screen's item KEY
 * scroll N               turn the rotary input N steps on the focused item; prints the setting
 * choose [KEY]           touch the complication item and answer the chooser with key KEY, or
 *                        close it without a choice
 * companion get          ask the companion service for the settings; prints keys and values
 * companion set K=V ...  send values to it; prints the accepted keys and the running face's
 * backup                 ask the backup service for the data to keep; prints it
 * restore                give it back the kept data; prints the running face's settings
 * popup RESNAME PACKAGE  open the store popup for the app named by string RESNAME; prints
 *                        the message and the intent OK starts
 * log TAG                what the app logged under TAG since the start
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h360dp-round-mdpi", shadows = WatchHost.TickSoundPool.class,
        instrumentedPackages = {"app", "watchface", "fenvevan", "com.samsung.android.watch.watchface"})
public class WatchHost {
    private static final int SIZE = 360;
    private static final String TICK_SOUND_PACKAGE = "com.samsung.android.watch.watchface.fenvevan";

    private final Bitmap screen = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
    private Application app;
    private StylizerTutorialProvider stylizer;
    private WatchFaceService.EngineWrapper engine;
    private AnalogWatchface face;
    private ActivityController<SimpleClassicWatchfaceConfigActivity> config;
    private String backupXml;
    private Sensor pressureSensor;
    private SensorEvent pressure;
    private MediaController media;
    private long mediaAction;
    private int toastsShown;
    private int ticksShown;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The app's classes are instrumented, so they read the watch's clock (Robolectric's),
        // which starts at the machine's time.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Robolectric.buildContentProvider(HealthAppProvider.class).create(ModelHealth.AUTHORITY);
        Robolectric.buildContentProvider(WeatherAppProvider.class).create(WeatherData.AUTHORITY);
        Robolectric.buildContentProvider(WorldClockAppProvider.class).create(WorldClockModel.AUTHORITY);
        Robolectric.buildContentProvider(TimerAppProvider.class).create(TimerDataSource.AUTHORITY);
        Robolectric.buildContentProvider(TickSoundProvider.class).create(TickSoundProvider.AUTHORITY);
        stylizer = Robolectric.buildContentProvider(StylizerTutorialProvider.class)
                .create(StylizerTutorialProvider.AUTHORITY).get();
        installTickSounds();
        installMessagingApp();
        pressureSensor = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(pressureSensor);

        SimpleClassicWatchFaceService service =
                Robolectric.buildService(SimpleClassicWatchFaceService.class).create().get();
        engine = (WatchFaceService.EngineWrapper) service.onCreateEngine();
        engine.onCreate(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, SIZE, SIZE);
        engine.onVisibilityChanged(true);
        face = (AnalogWatchface) ((WatchfaceEngine) engine.getWatchFace()).getWatchface();
        idle();

        for (String step : System.getProperty("watch", "").split(";")) {
            step = step.trim();
            if (!step.isEmpty()) {
                System.out.println("> " + step);
                run(step);
                idle();
                if (pressure != null) {
                    // the sensor goes on reporting its reading, so listeners added since hear it
                    shadowOf(app.getSystemService(SensorManager.class)).sendSensorEventToListeners(pressure, pressureSensor);
                    idle();
                }
                List<String> played = TickSoundPool.played;
                for (; ticksShown < played.size(); ticksShown++) {
                    System.out.println("tick sound played: " + played.get(ticksShown));
                }
            }
        }
        engine.onDestroy();
    }

    private void run(String step) throws Exception {
        String[] verb = step.split("\\s+", 2);
        String arg = verb.length > 1 ? verb[1].trim() : "";
        switch (verb[0]) {
            case "time":
                setTime(arg);
                break;
            case "set": {
                String[] kv = arg.split("=", 2);
                String value = kv[1].matches("\\d+") ? prefix(kv[0]) + kv[1] : kv[1];
                face.applySetting(kv[0], value);
                System.out.println(kv[0] + " = " + face.getSettingString(kv[0]));
                break;
            }
            case "data":
                putData(arg);
                break;
            case "frame":
                engine.invalidate();
                idle();
                try (FileOutputStream out = new FileOutputStream(arg)) {
                    screen.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("frame saved to " + arg);
                break;
            case "tap":
                tap();
                break;
            case "ambient":
                engine.onAmbientModeChanged(arg.equals("on"), 0);
                // the hands sweep to the time when the mode changes
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                if (arg.equals("on") && engine.offloadLayout != null) {
                    System.out.println("offload layout: background "
                            + engine.offloadLayout.background.getWidth() + "x"
                            + engine.offloadLayout.background.getHeight() + ", "
                            + engine.offloadLayout.layers.size() + " hand layers");
                }
                break;
            case "print":
                System.out.println("complication-bottom = " + face.getSettingString("complication-bottom")
                        + ": " + (face.content == null ? "(none)" : face.content.getValue()));
                break;
            case "config":
                if (arg.equals("close")) {
                    config.pause().stop().destroy();
                    config = null;
                    System.out.println("config closed");
                } else {
                    saveConfig(arg);
                }
                break;
            case "focus":
                configView().setFocusedItem(configView().getItemPosition(arg));
                System.out.println("focused " + arg);
                break;
            case "scroll": {
                int steps = Integer.parseInt(arg);
                MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties()};
                MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
                coords[0].setAxisValue(MotionEvent.AXIS_SCROLL, -Math.signum(steps));
                for (int i = 0; i < Math.abs(steps); i++) {
                    config.get().dispatchGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_SCROLL,
                            1, properties, coords, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_ROTARY_ENCODER, 0));
                }
                printConfigSetting(configView().getFocusedItem().selection.id);
                break;
            }
            case "choose": {
                configView().getChildAt(configView().getItemPosition("complication-bottom")).performClick();
                ShadowActivity.IntentForResult request = shadowOf(config.get()).getNextStartedActivityForResult();
                System.out.println("started " + request.intent.toUri(0));
                if (arg.isEmpty()) {
                    shadowOf(config.get()).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
                } else {
                    shadowOf(config.get()).receiveResult(request.intent, Activity.RESULT_OK,
                            new Intent().putExtra("key", arg));
                }
                idle();
                printConfigSetting("complication-bottom");
                break;
            }
            case "companion": {
                Bundle request = new Bundle();
                if (arg.startsWith("set")) {
                    Bundle values = new Bundle();
                    for (String pair : arg.substring(3).trim().split("\\s+")) {
                        String[] kv = pair.split("=", 2);
                        values.putString(kv[0], kv[1]);
                    }
                    request.putString(CompanionConfigBase.REQUEST, CompanionConfigBase.SET_SETTINGS);
                    request.putBundle(CompanionConfigBase.VALUES, values);
                } else {
                    request.putString(CompanionConfigBase.REQUEST, CompanionConfigBase.GET_SETTINGS);
                }
                Bundle reply = send(CompanionConfigListenerService.class, 1, request).getData();
                if (reply.containsKey(CompanionConfigBase.ACCEPTED)) {
                    System.out.println("accepted " + reply.getStringArrayList(CompanionConfigBase.ACCEPTED));
                    printFace(reply.getStringArrayList(CompanionConfigBase.ACCEPTED));
                } else {
                    for (String key : keysOf(reply.getString(CompanionConfigBase.SETTINGS))) {
                        System.out.println("  " + key + " = " + reply.getBundle(CompanionConfigBase.VALUES).getString(key));
                    }
                }
                break;
            }
            case "backup":
                backupXml = send(BackupAndRestoreService.class, BackupAndRestoreBase.BACKUP, new Bundle())
                        .getData().getString("resultXml");
                System.out.println("resultXml " + backupXml);
                break;
            case "restore": {
                Bundle data = new Bundle();
                data.putString("resultXml", backupXml);
                System.out.println("reply " + send(BackupAndRestoreService.class, BackupAndRestoreBase.RESTORE, data).what);
                printFace(keysOf(backupXml));
                break;
            }
            case "popup": {
                String[] names = arg.split("\\s+");
                GalaxyStoreAppInstallPopup.startInstallPopup(app,
                        app.getResources().getIdentifier(names[0], "string", app.getPackageName()), names[1]);
                GalaxyStoreAppInstallPopup popup = Robolectric.buildActivity(GalaxyStoreAppInstallPopup.class,
                        shadowOf(app).getNextStartedActivity()).create().get();
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                System.out.println("popup: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                idle();
                System.out.println("OK started " + shadowOf(popup).getNextStartedActivity().toUri(0));
                break;
            }
            case "log":
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(arg)) {
                    System.out.println(item.tag + ": " + item.msg);
                }
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    /** Opens the customization screen if it is not open, saves it to file and prints its rows. */
    private void saveConfig(String file) throws Exception {
        if (config == null) {
            config = Robolectric.buildActivity(SimpleClassicWatchfaceConfigActivity.class).setup();
        }
        View window = config.get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("config saved to " + file);
        ConfigView items = configView();
        int focused = items.getItemPosition(items.getFocusedItem().selection.id);
        for (int i = 0; i < items.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) items.getChildAt(i);
            System.out.println((i == focused ? "* " : "  ")
                    + ((TextView) row.getChildAt(0)).getText() + ": " + ((TextView) row.getChildAt(1)).getText());
        }
    }

    private ConfigView configView() {
        return config.get().getConfigView();
    }

    /** The customization screen's face setting of key, and the item's subtitle. */
    private void printConfigSetting(String key) {
        System.out.println(key + " = " + config.get().getWatchface().getSettingString(key)
                + " (" + configView().getItemSubtitle(key) + ")");
    }

    /** The running face's settings of keys. */
    private void printFace(List<String> keys) {
        for (String key : keys) {
            System.out.println("  face " + key + " = " + face.getSettingString(key));
        }
    }

    /** The key="..." attributes of a settings description or result file. */
    private static List<String> keysOf(String xml) {
        List<String> keys = new ArrayList<>();
        Matcher matcher = Pattern.compile(" key=\"([^\"]*)\"").matcher(xml);
        while (matcher.find()) {
            keys.add(matcher.group(1));
        }
        return keys;
    }

    /** Binds service, sends it what with data and returns its reply, as a client does. */
    private static Message send(Class<? extends Service> service, int what, Bundle data) throws Exception {
        List<Message> replies = new ArrayList<>();
        Message msg = Message.obtain(null, what);
        msg.setData(data);
        msg.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message reply) {
                replies.add(Message.obtain(reply));
            }
        });
        new Messenger(Robolectric.buildService(service).create().get().onBind(new Intent())).send(msg);
        idle();
        return replies.get(0);
    }

    /** Candidate ids as the customization screen names them. */
    private static String prefix(String key) {
        return key.equals("dial") ? "dial_" : key.equals("hands") ? "hands_" : "color_";
    }

    /** Moves the clock forward to the next HH:MM[:SS] and broadcasts the change, as Android does. */
    private void setTime(String time) {
        Calendar calendar = next(time);
        SystemClock.setCurrentTimeMillis(calendar.getTimeInMillis());
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        System.out.println("time is " + calendar.getTime());
    }

    /** The next HH:MM[:SS] after the watch's time. */
    private static Calendar next(String time) {
        String[] parts = time.split(":");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
        calendar.set(Calendar.SECOND, parts.length > 2 ? Integer.parseInt(parts[2]) : 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar;
    }

    private void putData(String arg) throws InterruptedException {
        String[] kv = arg.split("=", 2);
        String name = kv[0];
        String value = kv[1];
        if (name.equals("tick")) {
            ContentValues values = new ContentValues();
            values.put(TickSoundProvider.COLUMN, value);
            app.getContentResolver().insert(
                    Uri.parse("content://" + TickSoundProvider.AUTHORITY + "/settings"), values);
            // The player reads the setting off the main thread: wait, up to 5 s, until it has.
            FenveVanPlayer player = face.handsLayer.secondsAnimator;
            FenveVanPlayer.PlaybackState wanted = value.equals("true")
                    ? FenveVanPlayer.PlaybackState.ENABLED : FenveVanPlayer.PlaybackState.DISABLED;
            for (int i = 0; i < 500 && player != null && player.state != wanted; i++) {
                Thread.sleep(10);
                idle();
            }
        } else if (name.equals("battery")) {
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_LEVEL, Integer.parseInt(value))
                    .putExtra(BatteryManager.EXTRA_SCALE, 100));
        } else if (name.equals("alarm")) {
            Calendar alarm = next(value);
            app.getSystemService(AlarmManager.class).setAlarmClock(
                    new AlarmManager.AlarmClockInfo(alarm.getTimeInMillis(), null),
                    PendingIntent.getBroadcast(app, 0, new Intent("standin.ALARM"), PendingIntent.FLAG_IMMUTABLE));
            app.sendBroadcast(new Intent(AlarmManager.ACTION_NEXT_ALARM_CLOCK_CHANGED));
            System.out.println("next alarm " + alarm.getTime());
        } else if (name.equals("pressure")) {
            pressure = SensorEventBuilder.newBuilder(pressureSensor, new float[] {Float.parseFloat(value)})
                    .setTimestamp(SystemClock.elapsedRealtimeNanos()).build();
        } else if (name.equals("media")) {
            playMedia(value);
        } else if (name.equals("reduced")) {
            shadowOf(app.getSystemService(PowerManager.class)).setIsPowerSaveMode(Boolean.parseBoolean(value));
            app.sendBroadcast(new Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
        } else if (name.equals("complication")) {
            String[] texts = value.split("\\|", 2);
            engine.setComplicationData(101, new ShortTextComplicationData(new ComplicationText(texts[0]),
                    texts.length > 1 ? new ComplicationText(texts[1]) : null, null));
        } else if (name.equals("complication-icon")) {
            String[] textIcon = value.split("\\|", 2);
            int icon = app.getResources().getIdentifier(textIcon[1], "drawable", app.getPackageName());
            if (icon == 0) {
                icon = app.getResources().getIdentifier(textIcon[1], "mipmap", app.getPackageName());
            }
            engine.setComplicationData(101, new ShortTextComplicationData(new ComplicationText(textIcon[0]), null,
                    new MonochromaticImage(Icon.createWithResource(app, icon))));
        } else {
            String[] appKey = name.split("\\.", 2);
            String authority;
            switch (appKey[0]) {
                case "health":
                    authority = ModelHealth.AUTHORITY;
                    break;
                case "weather":
                    authority = WeatherData.AUTHORITY;
                    break;
                case "worldclock":
                    authority = WorldClockModel.AUTHORITY;
                    break;
                case "timer":
                    authority = TimerDataSource.AUTHORITY;
                    break;
                default:
                    throw new IllegalArgumentException("unknown app: " + appKey[0]);
            }
            KeyValueStandIn.put(app, authority, appKey[1], value);
        }
    }

    /** Taps the centre of the bottom slot and prints what the tap started. */
    private void tap() {
        engine.onCommand(WallpaperManager.COMMAND_TAP, SIZE / 2, (int) (SIZE * 0.7245f), 0, null,
                false);
        idle();
        boolean any = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("started " + intent.toUri(0));
            any = true;
        }
        synchronized (stylizer.calls) {
            for (String call : stylizer.calls) {
                System.out.println("called " + StylizerTutorialProvider.AUTHORITY + " " + call);
                any = true;
            }
            stylizer.calls.clear();
        }
        if (ShadowToast.shownToastCount() > toastsShown) {
            toastsShown = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            any = true;
        }
        if (media != null && shadowOf(media.getTransportControls()).getLastPerformedAction() != mediaAction) {
            // the player does what its transport controls were told
            mediaAction = shadowOf(media.getTransportControls()).getLastPerformedAction();
            boolean pause = mediaAction == PlaybackState.ACTION_PAUSE;
            System.out.println("media session got " + (pause ? "pause" : "play"));
            PlaybackState state = new PlaybackState.Builder()
                    .setState(pause ? PlaybackState.STATE_PAUSED : PlaybackState.STATE_PLAYING, 0, 1f).build();
            shadowOf(media).setPlaybackState(state);
            shadowOf(media).executeOnPlaybackStateChanged(state);
            idle();
            any = true;
        }
        if (!any) {
            System.out.println("tap started nothing");
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An active media session, playing title on the watch (local playback). */
    private void playMedia(String title) {
        media = new MediaController(app, new MediaSession(app, "player").getSessionToken());
        ShadowMediaController session = shadowOf(media);
        session.setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1f).build());
        session.setMetadata(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, title).build());
        session.setPlaybackInfo(PlaybackInfoBuilder.newBuilder()
                .setVolumeType(MediaController.PlaybackInfo.PLAYBACK_TYPE_LOCAL).build());
        shadowOf(app.getSystemService(MediaSessionManager.class)).addController(media);
    }

    /** A messaging app: an activity for ACTION_MAIN with CATEGORY_APP_MESSAGING. */
    private void installMessagingApp() {
        ComponentName messages = new ComponentName("standin.messages", "standin.messages.MessagesActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(messages);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_APP_MESSAGING);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(messages, filter);
    }

    /**
     * Stands in for the tick-sound package: a package whose code is a zip holding, stored (not
     * deflated, so the assets open as file descriptors), the five sounds FenveVanPlayer loads.
     */
    private void installTickSounds() throws IOException {
        File apk = File.createTempFile("fenvevan", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.setMethod(ZipOutputStream.STORED);
            for (Map.Entry<String, byte[]> sound : TickSoundPool.SOUNDS.entrySet()) {
                ZipEntry entry = new ZipEntry("assets/" + sound.getKey());
                CRC32 crc = new CRC32();
                crc.update(sound.getValue());
                entry.setSize(sound.getValue().length);
                entry.setCompressedSize(sound.getValue().length);
                entry.setCrc(crc.getValue());
                zip.putNextEntry(entry);
                zip.write(sound.getValue());
                zip.closeEntry();
            }
        }
        PackageInfo info = new PackageInfo();
        info.packageName = TICK_SOUND_PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = TICK_SOUND_PACKAGE;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * The watch's sound pool (Robolectric's does not load from asset file descriptors): a load
     * names the tick sound by its bytes, takes an id for it and tells the pool's listener on the
     * main looper, as the watch would once the sound is decoded; each play is recorded.
     */
    @Implements(SoundPool.class)
    public static class TickSoundPool extends ShadowSoundPool {
        /** The tick package's placeholder sounds: short fading tones, one pitch each. */
        static final Map<String, byte[]> SOUNDS = new LinkedHashMap<>();
        /** Each sound played, "NAME" or "NAME (looping)", in order. */
        static final List<String> played = new ArrayList<>();

        static {
            SOUNDS.put("3600BPH_1sec_Tick.wav", tone(1000));
            SOUNDS.put("3600BPH_1sec_Tock.wav", tone(800));
            SOUNDS.put("18000BPH_1sec.wav", tone(1200));
            SOUNDS.put("24000BPH_1sec.wav", tone(1500));
            SOUNDS.put("36000BPH_1sec.wav", tone(1800));
        }

        private final Map<Integer, String> names = new HashMap<>();

        @Implementation
        protected int load(AssetFileDescriptor afd, int priority) throws IOException {
            byte[] data = new byte[(int) afd.getLength()];
            new FileInputStream(afd.getFileDescriptor()).getChannel().read(ByteBuffer.wrap(data), afd.getStartOffset());
            for (Map.Entry<String, byte[]> sound : SOUNDS.entrySet()) {
                if (Arrays.equals(sound.getValue(), data)) {
                    int id = load(sound.getKey(), priority);
                    names.put(id, sound.getKey());
                    new Handler(Looper.getMainLooper()).post(() -> notifyPathLoaded(sound.getKey(), true));
                    return id;
                }
            }
            throw new IOException("not a tick sound");
        }

        @Override
        @Implementation
        protected int _play(int soundId, float left, float right, int priority, int loop, float rate, int playerId) {
            played.add(names.get(soundId) + (loop != 0 ? " (looping)" : ""));
            return super._play(soundId, left, right, priority, loop, rate, playerId);
        }

        /** 0.1 s of a tone fading out: 16-bit mono PCM at 8 kHz in a WAV file. */
        private static byte[] tone(int hertz) {
            int rate = 8000;
            int samples = 800;
            ByteBuffer wav = ByteBuffer.allocate(44 + 2 * samples).order(ByteOrder.LITTLE_ENDIAN);
            wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + 2 * samples)
                    .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                    .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(2 * rate)
                    .putShort((short) 2).putShort((short) 16)
                    .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(2 * samples);
            for (int i = 0; i < samples; i++) {
                wav.putShort((short) (8000 * Math.sin(2 * Math.PI * hertz * i / rate) * (samples - i) / samples));
            }
            return wav.array();
        }
    }

    /** The watch's screen: every frame is drawn into the screen bitmap. */
    private final SurfaceHolder holder = new SurfaceHolder() {
        @Override
        public Canvas lockCanvas() {
            screen.eraseColor(0);
            return new Canvas(screen);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, SIZE, SIZE);
        }

        @Override
        public Surface getSurface() {
            return null;
        }

        @Override
        public void addCallback(Callback callback) {
        }

        @Override
        public void removeCallback(Callback callback) {
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public void setType(int type) {
        }

        @Override
        public void setFixedSize(int width, int height) {
        }

        @Override
        public void setSizeFromLayout() {
        }

        @Override
        public void setFormat(int format) {
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }
    };
}
