/*
 * Runs an analog watch face whose dial, hands, colours and bottom complication all come from a
 * persisted SettingsStore. The constructor only creates the state holders. initialize() then loads
 * the store, pushes the dial, hands and colour indexes into those holders, registers one
 * complication slot and stacks the layers. Later changes arrive through onSettingsChanged, which
 * passes each changed key to applySetting. A change of "complication-bottom" removes and re-adds
 * the content, shadow and hands layers around a newly chosen content layer. In ambient, onDraw
 * renders the face without hands into the offload overlay's bitmap and sends it together with the
 * hands index.
 */
package watchface.simpleclassic;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.util.Size;

import androidx.wear.complications.ComplicationSlotBounds;
import androidx.wear.complications.DefaultComplicationDataSourcePolicy;
import androidx.wear.complications.data.ComplicationData;
import androidx.wear.complications.data.ComplicationType;
import androidx.wear.watchface.ComplicationSlot;
import androidx.wear.watchface.ComplicationSlotsManager;

import com.samsung.android.watch.watchface.simpleclassic.R;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.FillColorWidget;

import app.resource.ids.WatchfaceBase;
import app.resource.ids.WatchfaceHost;
import app.analytics.Analytics;
import app.base.ComplicationBase;
import app.mode.DisplayMode;
import app.hands.HandsWatchBase;
import app.layers.ShadowLayer;
import watchface.item.WatchItem;
import app.providers.ComplicationFlag;
import app.providers.ComplicationInfo;
import app.providers.ComplicationIntents;
import app.providers.ComplicationProviders;
import app.providers.SystemComplicationProviders;
import app.settings.SettingsStore;
import app.watchface.complication.DailyActivityComplication;
import app.util.Logger;
import app.util.ShadowColors;

import kotlin.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements SettingsStore.SettingsListener through onSettingsChanged and
 * DailyActivityComplication.ReducedModeListener through onReducedModeChanged. The reduced-mode
 * listener is registered only by attachLayer, and only on a content layer that is a
 * DailyActivityComplication, so other complications never reach onReducedModeChanged.
 */
public class AnalogWatchface extends WatchfaceBase
        implements SettingsStore.SettingsListener, HandsWatchBase.BitmapSource,
        DailyActivityComplication.ReducedModeListener {
    /**
     * Public mutable statics. The Size below and the shadow layer in initialize() read them, while
     * the fill widget uses the literal 360. All of these agree only while both fields stay 360.
     */
    public static int width = 360;
    public static int height = 360;

    /**
     * Evaluated once when the class loads, so a later assignment to width or height does not
     * change it. For example, setting width to 400 afterwards still leaves a 360 by 360 Size for
     * the base constructor.
     */
    public static Size size = new Size(width, height);

    /**
     * Assigned only in initialize(). setAmbient(false), applySetting, onDestroy and the setting
     * getters all dereference it, so they depend on initialize() having run first.
     */
    public SettingsStore settings;

    /**
     * Created in the constructor and fed the "dial" setting value by initialize() and
     * applySetting. The same instance is handed to dialLayer, so setIndex here is what the dial
     * layer reads.
     */
    public DialState dialSelector;

    /**
     * Holds the selected hands index. handsLayer is built on this same instance, and onDraw sends
     * its getIndex() with each ambient bitmap.
     */
    public HandsState handsSelector;

    /**
     * Created in the constructor, so its indexes can be written before any layer exists.
     * initialize(), setAmbient and applySetting all write into this one object rather than
     * replacing it.
     */
    public ColorStorage colorSettings;

    /**
     * Carries the "complication-bottom" key as text. Each ComplicationItem is constructed with
     * this object, so setText must run before a new ComplicationItem is built, as both
     * initialize() and applySetting do.
     */
    public ObservableText bottomComplication = null;
    /**
     * Created in initialize(). It is the renderer passed to the complication slot and receives
     * every onComplicationDataChanged payload. It also owns the built-in layout used for
     * "circle_none", or when a ComplicationItem yields no active complication.
     */
    public SimpleClassicPublicComplication complicationManager  = null;
    /**
     * Non-null only while a provider key is selected. applySetting releases it and sets it to null
     * before building any replacement, and leaves it null for "circle_none".
     */
    public ComplicationItem complicationLayer;
    /**
     * Both arrays are rebuilt on every buildComplicationConfig() call before being written into
     * the config extras.
     */
    public ComplicationInfo[] complications;
    public ComponentName[] componentNames;

    public DialBackgroundItem dialLayer;
    /**
     * The layer placed between the dial and the shadow: either complicationManager's layout or the
     * ComplicationItem's active complication. detachLayers removes whatever this field refers to
     * at call time, so it must be reassigned only after detachLayers runs, as applySetting does.
     */
    public ComplicationBase content;
    public ShadowLayer shadowLayer;
    public SimpleClassicHandsItem handsLayer;
    /**
     * Stays null until near the end of initialize(). That is why setAmbient, onDraw and onDestroy
     * check it before use.
     */
    public SimpleClassicOffloadLayout overlay = null;

    public AnalogWatchface(Context context, DisplayMode displayMode,
                           WatchfaceHost watchfaceInterface) {
        // The static 360 by 360 size goes to the base class; the context, display mode and host
        // are passed through unchanged.
        super(context, size, displayMode, watchfaceInterface);

        // Only the selectors, the colour storage and the text holder are made here. No setting is
        // read and no layer exists until initialize() runs.
        dialSelector = new DialState(context);
        colorSettings = new ColorStorage(context);
        handsSelector = new HandsState(context);
        bottomComplication = new ObservableText(context);
    }

    @Override
    public void setAmbient(boolean ambient) {
        super.setAmbient(ambient);
       // Ambient pins two color indexes to 57 and 56 whatever the user chose. Leaving ambient
       // reads "bg_color" and "complication_bg_color" back from settings. The second-hand index
       // (getHandsIndex) is untouched on both paths, so it keeps its setting through ambient.
       if(ambient) {
            // fixed values while ambient
            colorSettings.getBackgroundIndex().setValue(57);
            colorSettings.getComplicationIndex().setValue(56);
        } else if(!isAmbient()){
            // indexOf gives the key's position in the store, and valueAt turns that position into
            // the stored int. The same two-step read is used for every integer setting in this
            // class.
            int indexBg = settings.indexOf("bg_color");
            int valueBg = settings.valueAt((indexBg));
            colorSettings.getBackgroundIndex().setValue(valueBg);

            int indexComplBg = settings.indexOf("complication_bg_color");
            int valueComplBg = settings.valueAt((indexComplBg));
            colorSettings.getComplicationIndex().setValue(valueComplBg);

            // Only the path that leaves ambient notifies the overlay. Entering ambient leaves the
            // overlay untouched here, and onDraw then sends it bitmaps while ambient lasts.
            if (this.overlay != null) {
                this.overlay.exitAmbient();
            }
        }
    }

    @Override
    public void initialize() {
        try {
            // With a savedState, the store is built from it without auto-commit or a listener, so
            // onSettingsChanged is not wired up for that instance. Without one, the store uses a
            // settings file plus a result file, commits each change automatically and reports
            // changed keys to this face.
            if (this.savedState != null) {
                this.settings = new SettingsStore(this.context, "com.samsung.android.watch.watchface.simpleclassic.SimpleClassicWatchFaceService_settings.xml", this.savedState);
            } else {
                this.settings = new SettingsStore(this.context, "com.samsung.android.watch.watchface.simpleclassic.SimpleClassicWatchFaceService_settings.xml", "com.samsung.android.watch.watchface.simpleclassic.SimpleClassicWatchFaceService_result.xml");
                this.settings.setAutoCommit(true);
                this.settings.addListener(this);
            }
            // load() sits inside the same try, so a failing load is logged under the class tag and
            // initialize() carries on with whatever values the store then returns.
            this.settings.load();
        } catch (Exception e) {
            Logger.error("SimpleClassicWatchface", "settings not loaded: " + e);
        }

        // The analytics event is sent only for DisplayMode.NORMAL. Every other display mode skips
        // it, as do onSurfaceChanged and the analytics in applySetting.
        if(this.displayMode == DisplayMode.NORMAL) {
            Analytics.sendEvent("WF403");
        }

        // This must come before setupComplications below, because that method passes
        // complicationManager to the slot builder as the slot's renderer. Created any later, the
        // builder would receive the field's initial null.
        this.complicationManager = new SimpleClassicPublicComplication(context,displayMode,colorSettings);

        int indexDial = settings.indexOf("dial");
        int dialSelectedValue = settings.valueAt(indexDial);

        Logger.debug("SimpleClassicWatchface", "dialSelected:" + dialSelectedValue);
        // The value is logged before and after setIndex, so the second log line shows what
        // DialState actually holds after taking it.
        dialSelector.setIndex(dialSelectedValue);
        Logger.debug("SimpleClassicWatchface", "dial:" + dialSelector.getIndex());

        int indexHands = settings.indexOf("hands");
        int handsSelectedValue = settings.valueAt(indexHands);

        Logger.debug("SimpleClassicWatchface", "handsSelected:" + handsSelectedValue);
        // As with the dial, the logs around setIndex show the stored value and what HandsState
        // keeps from it.
        handsSelector.setIndex(handsSelectedValue);
        Logger.debug("SimpleClassicWatchface", "hands:" + handsSelector.getIndex());


        // Color indexes go into the single ColorStorage that is also handed to the dial,
        // complication manager, ComplicationItem and hands layers. Setting an index here reaches
        // all of them. "bg_color" lands in getBackgroundIndex() and "complication_bg_color" in
        // getComplicationIndex().
        int indexSecond = settings.indexOf("second_hand_color");
        int valueSecond = settings.valueAt((indexSecond));
        // initialize() writes all three colour indexes without checking isAmbient(). The fixed
        // ambient values from setAmbient therefore take effect only when setAmbient is called
        // after this point.
        colorSettings.getHandsIndex().setValue(valueSecond);
        // Logs the resolved colour built by Color.valueOf from the int in getHandsColor().color,
        // not the raw index, so the output shows what ColorStorage maps the index to.
        Logger.debug("SimpleClassicWatchface", "color:" + Color.valueOf(colorSettings.getHandsColor().color).toString());

        // Complication and background colours are read here in the reverse order of setAmbient.
        // Each read writes its own separate index, so the order does not change the result.
        int indexComplBg = settings.indexOf("complication_bg_color");
        int valueComplBg = settings.valueAt((indexComplBg));
        colorSettings.getComplicationIndex().setValue(valueComplBg);
        Logger.debug("SimpleClassicWatchface", "compBgColor:" + Color.valueOf(colorSettings.getComplicationColor().color).toString());

        int indexBg = settings.indexOf("bg_color");
        int valueBg = settings.valueAt((indexBg));
        colorSettings.getBackgroundIndex().setValue(valueBg);
        Logger.debug("SimpleClassicWatchface", "bgColor:" + Color.valueOf(this.colorSettings.getBackgroundColor().color).toString());

        // The bottom complication is stored as a string key rather than an int. For example,
        // "circle_none" selects the built-in layout further down.
        String complicationSelectedValue = settings.stringOf("complication-bottom");


        Logger.debug("SimpleClassicWatchface", "complicationSelected: " + complicationSelectedValue);
        // Set before setupComplications and before any ComplicationItem is constructed, since that
        // item is built around bottomComplication.
        bottomComplication.setText(complicationSelectedValue);

        // init complication data
        setupComplications(buildComplicationConfig());

        // A black full-face fill goes into the widget list, not the layer list, so detachLayers
        // and attachLayers never touch it. It is added before the dial layer is created.
        FaceWidget widget = new FillColorWidget();
        widget.setGeometry(0, 0, 360, 360);
        widget.setColor(Color.BLACK);
        this.getWidgets().add(widget);
        // The dial layer receives the shared dialSelector and colorSettings, is initialised, and
        // is added first among the layers. detachLayers never removes it, so it keeps its place
        // while content, shadow and hands are removed and re-added.
        this.dialLayer = new DialBackgroundItem(this.context, this.displayMode, this.dialSelector, this.colorSettings);
        this.dialLayer.init();
        this.addLayer(this.dialLayer);

        // Picks the content layer from the stored key. "circle_none" attaches the built-in layout.
        // Any other key builds a ComplicationItem, runs setup with the current visible, ambient
        // and reduced flags, and takes its active complication, which may be null.
        if(complicationSelectedValue.equals("circle_none")) {
            complicationManager.attachLayout();
            content = complicationManager.getLayout();
        } else {
            complicationLayer = new ComplicationItem(this.context, this.displayMode, bottomComplication,
                    this.colorSettings);
            complicationLayer.setup(this.isVisible(), isAmbient(), isReduced());
            content = complicationLayer.getActiveComplication();
        }

        // attachLayer only wires the reduced-mode listener; it does not add the layer. With a null
        // content it does nothing, because null never passes an instanceof test.
        this.attachLayer(this.content);

        // fall back to the built-in layout when no complication is available
        if (this.content == null) {
            // On this fallback path attachLayer has already run with null, so the built-in layout
            // is never given the reduced-mode listener. attachLayer would only set it on a
            // DailyActivityComplication in any case.
            complicationManager.attachLayout();
            this.content = complicationManager.getLayout();
        }

        // Layers go in as dial, content, shadow, hands. attachLayers re-adds the last three in
        // this same order after a complication change, so the stacking matches initialize().
        this.addLayer(this.content);
        // Sized from the static width and height. The colour string is handed to
        // ShadowColors.parse exactly as written.
        this.shadowLayer = new ShadowLayer(this.context, this.displayMode, width, height, ShadowColors.parse("#00000017%"));
        this.shadowLayer.init();
        this.addLayer(this.shadowLayer);

        // The hands layer shares colorSettings, which carries the second-hand colour index, and
        // handsSelector. It is initialised and added last among the layers.
        this.handsLayer = new SimpleClassicHandsItem(this.context, this.displayMode, this.colorSettings, this.handsSelector);
        this.handsLayer.init();
        this.addLayer(this.handsLayer);

        // Built after every layer and given this face. Until this line overlay is null, which the
        // null checks elsewhere account for.
        this.overlay = new SimpleClassicOffloadLayout(this.context, this.displayMode, this);
        this.overlay.init();

        // contentListener is an instance field initialised before the constructor body runs, so it
        // is non-null here. register comes after all layers exist, so the listener can read
        // content as soon as it is called.
        ComplicationBase.register(this.context, this.contentListener, this.displayMode);
    }

    @Override
    public void onDestroy() {
        // Teardown runs in this order: clear the complication base for this display mode, stop
        // auto-commit, detach this listener from the store, release the overlay if it was created,
        // then let the base class finish.
        ComplicationBase.clear(this.displayMode);
        this.settings.setAutoCommit(false);
        this.settings.removeListener(this);

        if (this.overlay != null) {
            this.overlay.release();
        }
        super.onDestroy();
    }

    @Override
    public void onDraw() {
        super.onDraw();
        // super.onDraw() draws the normal frame on every call. The extra work below happens only
        // in ambient, and only once the overlay exists and offers a bitmap.
        if (this.isAmbient()) {
            if (this.overlay == null) {
                return;
            }

            Bitmap bitmap = this.overlay.getBitmap();
            if (bitmap != null) {
                // Hands are hidden only for the drawTo into the bitmap, so the bitmap holds the
                // rest of the face and the hands index is sent alongside it. Visibility is
                // restored right after sendLayout, so frames drawn later show the hands again.
                this.handsLayer.getWidgetRoot().setVisible(false);
                this.drawTo(new Canvas(bitmap));
                this.overlay.sendLayout(bitmap, this.handsSelector.getIndex());
                this.handsLayer.getWidgetRoot().setVisible(true);
            }
        }
    }

    @Override
    public void saveSettings() {
        // Delegates to SettingsStore.save(). The store built from savedState in initialize() never
        // has auto-commit turned on in this class.
        this.settings.save();
    }

    @Override
    public void onSurfaceChanged(int width, int height, int format) {
        super.onSurfaceChanged(width, height, format);
        if(this.displayMode == DisplayMode.NORMAL) {
            // Sent only for DisplayMode.NORMAL, like the event in initialize().
            Analytics.sendPair("WF4030", "WF403");
        }
    }

    @Override
    public void onRedrawRequested() {
        // A redraw request becomes a plain invalidate of the whole face; no single layer is
        // targeted.
        this.invalidate();
    }

    @Override
    public void onReducedModeChanged(boolean reduced) {
        // Hands are switched only while the face is visible. If reduced mode changes while the
        // face is hidden, nothing happens. For example, turning reduced mode on while hidden
        // leaves the hands enabled, and this method does not revisit that when visibility later
        // returns.
        if (reduced) {
            if (this.isVisible()) {
                this.handsLayer.setEnabled(false);
            }
        } else if (this.isVisible()) {
            this.handsLayer.setEnabled(true);
        }
    }

    @Override
    public void onSettingsChanged(List<String> keys) {
        // Each changed key is re-applied with its current string. applySetting then calls select
        // with that same value before dispatching, so the store is asked to select what it already
        // holds.
        for (String key : keys) {
            this.applySetting(key, this.settings.stringOf(key));
        }
    }

    @Override
    public void applySetting(String selection, String candidate) {
        // result is only logged. If select throws, the exception is dropped, result stays false,
        // and the branches below still run on whatever values the store then returns.
        boolean result = false;
        try {
            result = this.settings.select(selection, candidate);
        } catch (Exception e) {
        }
        Logger.debug("SimpleClassicWatchface", "selection:" + selection + " candidate:" + candidate + " result : " + result);

        // Keys that match no branch are still passed to select and logged, but change nothing on
        // the face.
        if (selection.equals("dial")) {
            int index = settings.indexOf("dial");
            int dialSelectedValue = settings.valueAt(index);
            dialSelector.setIndex(dialSelectedValue);
        } else if (selection.equals("complication-bottom")) {
            Logger.debug("SimpleClassicWatchface", "selectedCandidate = " + settings.stringOf(selection)
                    + "target = " + displayMode);
            // bottomComplication takes the stored value, while the "circle_none" test below reads
            // the candidate argument. The two match whenever select stored the candidate.
            bottomComplication.setText(settings.stringOf(selection));
            // Content, shadow and hands are removed while content still refers to the old layer,
            // so the old layer is the one that leaves the list. content is reassigned only after
            // this call.
            detachLayers();
            // Any previous ComplicationItem has its active complication released before dispose(),
            // so at most one ComplicationItem is alive at a time, and none once "circle_none" is
            // chosen.
            if(complicationLayer != null) {
                if(complicationLayer.getActiveComplication() != null) {
                    complicationLayer.releaseActiveComplication();
                }
                complicationLayer.release();
                complicationLayer = null;
            }
            if(candidate.equals("circle_none")) {
                // A null getLayout() means the built-in layout is not attached, so attachLayout
                // runs only then. Selecting "circle_none" twice in a row does not attach the
                // layout a second time.
                if(complicationManager.getLayout() == null) {
                    complicationManager.attachLayout();
                }
                content = complicationManager.getLayout();
                // reset runs only on the switch to "circle_none", after content points at the
                // built-in layout.
                ComplicationBase.reset();
            } else {
                // Switching to a provider detaches the built-in layout.
                if(complicationManager.getLayout() != null) {
                    // Provider path: the built-in layout is detached first if it is attached. A
                    // new ComplicationItem is then built around the bottomComplication text
                    // updated above.
                    complicationManager.detachLayout();
                }
                complicationLayer = new ComplicationItem(context, displayMode, bottomComplication,
                        colorSettings);
                content = complicationLayer.getActiveComplication();
                complicationLayer.setup(isVisible(), isAmbient(), isReduced());
                attachLayer(content);
                // As in initialize(), a key that gives no complication falls back to the built-in
                // layout.
                if (content == null) {
                    complicationManager.attachLayout();
                    content = complicationManager.getLayout();
                }
            }
            // Re-adds content, shadow and hands in the initialize() order, with content now the
            // newly chosen layer.
            attachLayers();
            if(this.displayMode == DisplayMode.NORMAL) {
                String complValue = settings.stringOf("complication-bottom");
                // Two values go out, in NORMAL mode only: the key itself, and a 0 or 1 flag
                // derived from it. For example, "circle_none" sends "0" and "circle_weather" sends
                // "1".
                Analytics.sendValue("WFS4031", complValue);
                Analytics.sendValue("WFS4030", ""+ (complValue.equals("circle_none") ? 0 : 1));
            }
        } else if (selection.equals("complication_bg_color")) {
            // The colour branches only write an index into the shared ColorStorage; no redraw is
            // requested here. They also run while ambient, replacing a fixed ambient index until
            // setAmbient is called again.
            int index = settings.indexOf(selection);
            int value = settings.valueAt((index));
            this.colorSettings.getComplicationIndex().setValue(value);
        } else if (selection.equals("bg_color")) {
            int index = settings.indexOf(selection);
            int value = settings.valueAt((index));
            this.colorSettings.getBackgroundIndex().setValue(value);
        } else if (selection.equals("second_hand_color")) {
            int index = settings.indexOf(selection);
            int value = settings.valueAt((index));
            this.colorSettings.getHandsIndex().setValue(value);
        } else if (selection.equals("hands")) {
            int index = settings.indexOf(selection);
            int hand = settings.valueAt(index);
            // The stored hands value goes into the same HandsState that handsLayer reads and that
            // onDraw sends with ambient bitmaps.
            handsSelector.setIndex(hand);
        }
    }

    @Override
    public void onComplicationDataChanged(int complicationId, ComplicationData data) {
        // The slot id is not checked, so every payload goes to complicationManager.
        // setupComplications registers only the single slot 101.
        complicationManager.loadData(data, true);
    }

    /**
     * Builds at most one entry, a Pair of 0 and the current content value. When content or its
     * value is null, an empty list is passed, so updateContent is called on every notification.
     * The listener reads content at call time, so after a swap it reports the new layer.
     */
    public ComplicationBase.ContentListener contentListener = new ComplicationBase.ContentListener() {
        @Override
        public void onContentUpdated() {
            Logger.debug("SimpleClassicWatchface", "content updated");
            ArrayList txts = new ArrayList<>();
            if (AnalogWatchface.this.content != null
                    && AnalogWatchface.this.content.getValue() != null) {
                txts.add(new Pair(Integer.valueOf(0), AnalogWatchface.this.content.getValue()));
            }
            AnalogWatchface.this.updateContent(txts);
        }
    };

    /**
     * Only a DailyActivityComplication gets this face as its reduced-mode listener, which is how
     * onReducedModeChanged is reached. Other layers and null are ignored, and nothing is added to
     * the layer list here.
     */
    public final void attachLayer(WatchItem layer) {
        if (layer instanceof DailyActivityComplication) {
            ((DailyActivityComplication) layer).setReducedModeListener(this);
        }
    }

    /**
     * The dial layer and the fill widget stay in place; only the three layers added after the dial
     * are removed. content must be reassigned after this call and before attachLayers.
     */
    public final void detachLayers() {
        removeLayer(this.content);
        removeLayer(this.shadowLayer);
        removeLayer(this.handsLayer);
    }

    /**
     * Mirror of detachLayers. Nothing here checks whether the three layers are already present, so
     * it is paired with a preceding detachLayers call.
     */
    public final void attachLayers() {
        this.addLayer(this.content);
        this.addLayer(this.shadowLayer);
        this.addLayer(this.handsLayer);
    }

    /**
     * Builds a single round-rectangle slot with id 101, rendered by complicationManager, accepting
     * only SHORT_TEXT, with a DefaultComplicationDataSourcePolicy built from -1. The bounds are in
     * unit face coordinates: left 0.372, top 0.597, right 0.627, bottom 0.852, a 0.255 square. On
     * the 360 face that is about x 134 to 226 and y 215 to 307, centred horizontally in the lower
     * half.
     */
    public final void setupComplications(Bundle bundle) {
        ComplicationSlot.Builder builder = ComplicationSlot.createRoundRectComplicationSlotBuilder(
                101,
                complicationManager,
                Arrays.asList(ComplicationType.SHORT_TEXT),
                (new DefaultComplicationDataSourcePolicy(-1)),
                new ComplicationSlotBounds(new RectF(0.372f, 0.597f, 0.627f, 0.852f))
                );
        builder.setDefaultDataSourceType(ComplicationType.SHORT_TEXT);
        // The Bundle from buildComplicationConfig is attached to the slot as its config extras, so
        // the provider list travels with the slot.
        builder.setConfigExtras(bundle);
        ComplicationSlot complication = builder.build();

        // Replaces complicationSlotsManager with one holding only this slot, with its source from
        // getComplicationSource(). The tap listener is then added to this new manager.
        this.complicationSlotsManager = new ComplicationSlotsManager(Arrays.asList(complication), getComplicationSource());

        this.complicationSlotsManager.addTapListener(new ComplicationSlotsManager.TapCallback() {
            @Override
            public void onComplicationSlotTapped(int complicationId) {
                Logger.info("SimpleClassicWatchface", "onComplicationTapped " + complicationId);
                // Taps reach the ComplicationItem only for slot 101 and only while a provider is
                // selected. With "circle_none", complicationLayer is null and the tap is only
                // logged.
                if(complicationId == 101 && complicationLayer != null) {
                    complicationLayer.onComplicationTapped();
                }
            }
        });
    }

    /**
     * Replaces the complications and componentNames fields on every call. The Intent is only a
     * carrier: the ComplicationIntents helpers write into it, and only its extras Bundle is
     * returned.
     */
    public final Bundle buildComplicationConfig() {
        Intent data = new Intent();

        // Each ComplicationInfo takes a key and a provider service and activity, from
        // ComplicationProviders or SystemComplicationProviders depending on the entry. It also
        // takes a name and an app-name string resource, a list icon, an app icon, a null, and this
        // package's name. Some entries add an eleventh argument from ComplicationFlag.getFlag().
        // "circle_none" is not in the array; putNoneEntry writes it separately.
        complications =
                new ComplicationInfo[] {
                        new ComplicationInfo("circle_alarm",
                                ComplicationProviders.serviceFor(ComplicationProviders.ProviderKind.ALARMS),
                                ComplicationProviders.activityFor(ComplicationProviders.ProviderKind.ALARMS),
                                R.string.compl_name_alarms,
                                R.string.app_name_alarm,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_alarm),
                                Icon.createWithResource(context, R.mipmap.alarm_launcher_icon),
                                null,
                                context.getPackageName()),

                        new ComplicationInfo("circle_battery",
                                SystemComplicationProviders.serviceFor(
                                        SystemComplicationProviders.SystemProviderKind.BATTERY),
                                SystemComplicationProviders.activityFor(
                                        SystemComplicationProviders.SystemProviderKind.BATTERY),
                                R.string.compl_name_battery,
                                R.string.app_name_battery,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_battery),
                                Icon.createWithResource(context, R.drawable.ic_battery),
                                null,
                                context.getPackageName()),

                        new ComplicationInfo(
                                "circle_bixby",
                                ComplicationProviders.serviceFor(ComplicationProviders.ProviderKind.BIXBY),
                                ComplicationProviders.activityFor(ComplicationProviders.ProviderKind.BIXBY),
                                R.string.compl_name_bixby,
                                R.string.app_name_bixby,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_bixby),
                                Icon.createWithResource(context, R.drawable.app_icon_watchface),
                                null,
                                context.getPackageName(),
                                ComplicationFlag.BIXBY.getFlag()),

                        new ComplicationInfo(
                                "circle_hour",
                                SystemComplicationProviders.serviceFor(
                                        SystemComplicationProviders.SystemProviderKind.CHRONOGRAPH_HOUR),
                                SystemComplicationProviders.activityFor(
                                        SystemComplicationProviders.SystemProviderKind.CHRONOGRAPH_HOUR),
                                R.string.compl_name_hour,
                                R.string.app_name_chronograph,
                                Icon.createWithResource(context, R.drawable.setting_list_chronograph_hr),
                                Icon.createWithResource(context, R.drawable.setting_list_chronograph_bg),
                                null,
                                context.getPackageName()),

                        new ComplicationInfo(
                                "circle_min",
                                SystemComplicationProviders.serviceFor(
                                        SystemComplicationProviders.SystemProviderKind.CHRONOGRAPH_MINUTE),
                                SystemComplicationProviders.activityFor(
                                        SystemComplicationProviders.SystemProviderKind.CHRONOGRAPH_MINUTE),
                                R.string.compl_name_minute,
                                R.string.app_name_chronograph,
                                Icon.createWithResource(context, R.drawable.setting_list_chronograph_min),
                                Icon.createWithResource(context, R.drawable.setting_list_chronograph_bg),
                                null,
                                context.getPackageName()),

                        new ComplicationInfo(
                                "circle_sec",
                                SystemComplicationProviders.serviceFor(
                                        SystemComplicationProviders.SystemProviderKind.CHRONOGRAPH_SECOND),
                                SystemComplicationProviders.activityFor(
                                        SystemComplicationProviders.SystemProviderKind.CHRONOGRAPH_SECOND),
                                R.string.compl_name_second,
                                R.string.app_name_chronograph,
                                Icon.createWithResource(context, R.drawable.setting_list_chronograph_sec),
                                Icon.createWithResource(context, R.drawable.setting_list_chronograph_bg),
                                null,
                                context.getPackageName()),

                        new ComplicationInfo(
                                "circle_calendar",
                                SystemComplicationProviders.serviceFor(
                                        SystemComplicationProviders.SystemProviderKind.CALENDAR),
                                SystemComplicationProviders.activityFor(
                                        SystemComplicationProviders.SystemProviderKind.CALENDAR),
                                R.string.compl_name_calendar,
                                R.string.app_name_calendar,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_calendar),
                                Icon.createWithResource(context, R.mipmap.calendar_launcher_icon),
                                null,
                                context.getPackageName()),

                        new ComplicationInfo(
                                "circle_barometer",
                                ComplicationProviders.serviceFor(
                                        ComplicationProviders.ProviderKind.BAROMETER),
                                ComplicationProviders.activityFor(
                                        ComplicationProviders.ProviderKind.BAROMETER),
                                R.string.compl_name_barometer,
                                R.string.app_name_compass,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_barometer),
                                Icon.createWithResource(context, R.drawable.setting_list_ic_barometer),
                                null,
                                context.getPackageName()),

                        new ComplicationInfo(
                                "circle_media_controller",
                                ComplicationProviders.serviceFor(ComplicationProviders.ProviderKind.MEDIA_CONTROLLER),
                                ComplicationProviders.activityFor(ComplicationProviders.ProviderKind.MEDIA_CONTROLLER),
                                R.string.compl_name_media_controller,
                                R.string.app_name_media_controller,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_media_controller),
                                Icon.createWithResource(context, R.mipmap.media_controller_launcher_icon),
                                null,
                                context.getPackageName()),

                        new ComplicationInfo(
                                "circle_messages",
                                ComplicationProviders.serviceFor(ComplicationProviders.ProviderKind.MESSAGES),
                                ComplicationProviders.activityFor(ComplicationProviders.ProviderKind.MESSAGES),
                                R.string.compl_name_messages,
                                R.string.app_name_message,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_messages),
                                Icon.createWithResource(context, R.mipmap.messages_launcher_icon),
                                null,
                                context.getPackageName(),
                                ComplicationFlag.MESSAGES.getFlag()),

                        new ComplicationInfo(
                                "circle_moonphase",
                                SystemComplicationProviders.serviceFor(
                                        SystemComplicationProviders.SystemProviderKind.MOONPHASE),
                                SystemComplicationProviders.activityFor(
                                        SystemComplicationProviders.SystemProviderKind.MOONPHASE),
                                R.string.compl_name_moon_phase,
                                R.string.app_name_moonphase,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_moonphase),
                                Icon.createWithResource(context, R.drawable.setting_list_ic_moon_phase),
                                null,
                                context.getPackageName()),


                        new ComplicationInfo(
                                "circle_call_history",
                                SystemComplicationProviders.serviceFor(
                                        SystemComplicationProviders.SystemProviderKind.PHONE),
                                SystemComplicationProviders.activityFor(
                                        SystemComplicationProviders.SystemProviderKind.PHONE),
                                R.string.app_name_phone,
                                R.string.app_name_phone,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_phone),
                                Icon.createWithResource(context, R.mipmap.phone_launcher_icon),
                                null,
                                context.getPackageName()),

                        new ComplicationInfo(
                                "circle_recentApp",
                                ComplicationProviders.serviceFor(ComplicationProviders.ProviderKind.RECENT_APPS),
                                ComplicationProviders.activityFor(ComplicationProviders.ProviderKind.RECENT_APPS),
                                R.string.compl_name_recent_apps,
                                R.string.app_name_recentapps,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_recent_page),
                                Icon.createWithResource(context, R.drawable.setting_list_ic_recent_page),
                                null,
                                context.getPackageName()),

                        new ComplicationInfo(
                                "circle_reminder",
                                ComplicationProviders.serviceFor(ComplicationProviders.ProviderKind.REMINDER),
                                ComplicationProviders.activityFor(ComplicationProviders.ProviderKind.REMINDER),
                                R.string.compl_name_reminders,
                                R.string.app_name_reminder,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_reminder),
                                Icon.createWithResource(context, R.mipmap.reminder_launcher_icon),
                                null,
                                context.getPackageName()),

                        new ComplicationInfo(
                                "circle_blood_oxygen",
                                ComplicationProviders.serviceFor(ComplicationProviders.ProviderKind.BLOOD_OXYGEN),
                                ComplicationProviders.activityFor(ComplicationProviders.ProviderKind.BLOOD_OXYGEN),
                                R.string.compl_name_blood_oxygen,
                                R.string.app_name_samsung_health,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_oxygen_saturation),
                                Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                                null,
                                context.getPackageName(),
                                ComplicationFlag.SPO2.getFlag()),

                        new ComplicationInfo(
                                "circle_blood_pressure",
                                SystemComplicationProviders.serviceFor(SystemComplicationProviders.SystemProviderKind.BLOOD_PRESSURE),
                                SystemComplicationProviders.activityFor(SystemComplicationProviders.SystemProviderKind.BLOOD_PRESSURE),
                                R.string.compl_name_blood_pressure,
                                R.string.app_name_samsung_health_monitor,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_blood_presure),
                                Icon.createWithResource(context, R.mipmap.health_monitor_launcher_icon),
                                null,
                                context.getPackageName(),
                                ComplicationFlag.BP.getFlag()),

                        new ComplicationInfo(
                                "circle_body_composition",
                                ComplicationProviders.serviceFor(ComplicationProviders.ProviderKind.BIA),
                                ComplicationProviders.activityFor(ComplicationProviders.ProviderKind.BIA),
                                R.string.compl_name_body_composition,
                                R.string.app_name_samsung_health,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_bia),
                                Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                                null,
                                context.getPackageName(),
                                ComplicationFlag.BIA.getFlag()),

                        new ComplicationInfo(
                                "circle_breathe",
                                ComplicationProviders.serviceFor(ComplicationProviders.ProviderKind.BREATHE),
                                ComplicationProviders.activityFor(ComplicationProviders.ProviderKind.BREATHE),
                                R.string.compl_name_breathe,
                                R.string.app_name_samsung_health,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_breath),
                                Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                                null,
                                context.getPackageName()),

                        new ComplicationInfo(
                                "circle_circuit_training",
                                ComplicationProviders.serviceFor(ComplicationProviders.ProviderKind.CIRCUIT_TRAINING),
                                ComplicationProviders.activityFor(ComplicationProviders.ProviderKind.CIRCUIT_TRAINING),
                                R.string.compl_name_circuit_training,
                                R.string.app_name_samsung_health,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_exercise_circuit_training),
                                Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                                null,
                                context.getPackageName()),

                        new ComplicationInfo(
                                "circle_food",
                                ComplicationProviders.serviceFor(ComplicationProviders.ProviderKind.FOOD),
                                ComplicationProviders.activityFor(ComplicationProviders.ProviderKind.FOOD),
                                R.string.compl_name_consumed,
                                R.string.app_name_samsung_health,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_food),
                                Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                                null,
                                context.getPackageName()),

                        new ComplicationInfo(
                                "circle_cycling",
                                ComplicationProviders.serviceFor(ComplicationProviders.ProviderKind.CYCLING),
                                ComplicationProviders.activityFor(ComplicationProviders.ProviderKind.CYCLING),
                                R.string.compl_name_cycling,
                                R.string.app_name_samsung_health,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_exercise_cycling),
                                Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                                null,
                                context.getPackageName()),

                        new ComplicationInfo(
                                "circle_daily",
                                ComplicationProviders.serviceFor(ComplicationProviders.ProviderKind.DAILY_ACTIVITY),
                                ComplicationProviders.activityFor(ComplicationProviders.ProviderKind.DAILY_ACTIVITY),
                                R.string.compl_name_daily_activity,
                                R.string.app_name_samsung_health,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_daily_activity),
                                Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                                null,
                                context.getPackageName()),

                        new ComplicationInfo(
                                "circle_ecg",
                                SystemComplicationProviders.serviceFor(SystemComplicationProviders.SystemProviderKind.ECG),
                                SystemComplicationProviders.activityFor(SystemComplicationProviders.SystemProviderKind.ECG),
                                R.string.compl_name_ecg,
                                R.string.app_name_samsung_health_monitor,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_ecg),
                                Icon.createWithResource(context, R.mipmap.health_monitor_launcher_icon),
                                null,
                                context.getPackageName(),
                                ComplicationFlag.ECG.getFlag()),

                        new ComplicationInfo(
                                "circle_elliptical",
                                ComplicationProviders.serviceFor(ComplicationProviders.ProviderKind.ELLIPTICAL_TRAINER),
                                ComplicationProviders.activityFor(ComplicationProviders.ProviderKind.ELLIPTICAL_TRAINER),
                                R.string.compl_name_elliptical_trainer,
                                R.string.app_name_samsung_health,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_exercise_elliptical),
                                Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                                null,
                                context.getPackageName()),

                        new ComplicationInfo(
                                "circle_bike",
                                ComplicationProviders.serviceFor(ComplicationProviders.ProviderKind.EXERCISE_BIKE),
                                ComplicationProviders.activityFor(ComplicationProviders.ProviderKind.EXERCISE_BIKE),
                                R.string.compl_name_exercise_bike,
                                R.string.app_name_samsung_health,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_bike),
                                Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                                null,
                                context.getPackageName()),

                        new ComplicationInfo(
                                "circle_hr",
                                ComplicationProviders.serviceFor(ComplicationProviders.ProviderKind.HEART_RATE),
                                ComplicationProviders.activityFor(ComplicationProviders.ProviderKind.HEART_RATE),
                                R.string.compl_name_heart_rate,
                                R.string.app_name_samsung_health,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_hr),
                                Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                                null,
                                context.getPackageName()),

                        new ComplicationInfo(
                                "circle_hiking",
                                ComplicationProviders.serviceFor(ComplicationProviders.ProviderKind.HIKING),
                                ComplicationProviders.activityFor(ComplicationProviders.ProviderKind.HIKING),
                                R.string.compl_name_hiking,
                                R.string.app_name_samsung_health,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_exercise_hiking),
                                Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                                null,
                                context.getPackageName()),

                        new ComplicationInfo(
                                "circle_other_workout",
                                ComplicationProviders.serviceFor(ComplicationProviders.ProviderKind.OTHER_WORKOUT),
                                ComplicationProviders.activityFor(ComplicationProviders.ProviderKind.OTHER_WORKOUT),
                                R.string.compl_name_other_workout,
                                R.string.app_name_samsung_health,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_exercise_other_workout),
                                Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                                null,
                                context.getPackageName()),

                        new ComplicationInfo(
                                "circle_running",
                                ComplicationProviders.serviceFor(ComplicationProviders.ProviderKind.RUNNING),
                                ComplicationProviders.activityFor(ComplicationProviders.ProviderKind.RUNNING),
                                R.string.compl_name_running,
                                R.string.app_name_samsung_health,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_exercise_running),
                                Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                                null,
                                context.getPackageName()),

                        new ComplicationInfo(
                                "circle_running_coach",
                                ComplicationProviders.serviceFor(ComplicationProviders.ProviderKind.RUNNING_COACH),
                                ComplicationProviders.activityFor(ComplicationProviders.ProviderKind.RUNNING_COACH),
                                R.string.compl_name_running,
                                R.string.app_name_samsung_health,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_running_coach),
                                Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                                null,
                                context.getPackageName()),

                        new ComplicationInfo(
                                "circle_sleep",
                                ComplicationProviders.serviceFor(ComplicationProviders.ProviderKind.SLEEP),
                                ComplicationProviders.activityFor(ComplicationProviders.ProviderKind.SLEEP),
                                R.string.compl_name_sleep,
                                R.string.app_name_samsung_health,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_sleep),
                                Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                                null,
                                context.getPackageName()),

                        new ComplicationInfo(
                                "circle_steps",
                                ComplicationProviders.serviceFor(ComplicationProviders.ProviderKind.STEPS),
                                ComplicationProviders.activityFor(ComplicationProviders.ProviderKind.STEPS),
                                R.string.compl_name_steps,
                                R.string.app_name_samsung_health,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_step),
                                Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                                null,
                                context.getPackageName()),

                        new ComplicationInfo(
                                "circle_stress",
                                ComplicationProviders.serviceFor(ComplicationProviders.ProviderKind.STRESS),
                                ComplicationProviders.activityFor(ComplicationProviders.ProviderKind.STRESS),
                                R.string.compl_name_stress,
                                R.string.app_name_samsung_health,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_stress),
                                Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                                null,
                                context.getPackageName(),
                                ComplicationFlag.STRESS.getFlag()),

                        new ComplicationInfo(
                                "circle_swimming_outside",
                                ComplicationProviders.serviceFor(ComplicationProviders.ProviderKind.SWIMMING_OUTDOOR),
                                ComplicationProviders.activityFor(ComplicationProviders.ProviderKind.SWIMMING_OUTDOOR),
                                R.string.compl_name_swimming_outdoor,
                                R.string.app_name_samsung_health,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_exercise_swimming_outside),
                                Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                                null,
                                context.getPackageName()),

                        new ComplicationInfo(
                                "circle_swimming",
                                ComplicationProviders.serviceFor(ComplicationProviders.ProviderKind.SWIMMING_POOL),
                                ComplicationProviders.activityFor(ComplicationProviders.ProviderKind.SWIMMING_POOL),
                                R.string.compl_name_swimming_pool,
                                R.string.app_name_samsung_health,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_exercise_swimming),
                                Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                                null,
                                context.getPackageName()),

                        new ComplicationInfo(
                                "circle_together",
                                ComplicationProviders.serviceFor(ComplicationProviders.ProviderKind.TOGETHER),
                                ComplicationProviders.activityFor(ComplicationProviders.ProviderKind.TOGETHER),
                                R.string.compl_name_together,
                                R.string.app_name_samsung_health,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_steps_challenge),
                                Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                                null,
                                context.getPackageName()),

                        new ComplicationInfo(
                                "circle_treadmill",
                                ComplicationProviders.serviceFor(ComplicationProviders.ProviderKind.TREADMILL),
                                ComplicationProviders.activityFor(ComplicationProviders.ProviderKind.TREADMILL),
                                R.string.compl_name_treadmill,
                                R.string.app_name_samsung_health,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_exercise_treadmill),
                                Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                                null,
                                context.getPackageName()),

                        new ComplicationInfo(
                                "circle_walking",
                                ComplicationProviders.serviceFor(ComplicationProviders.ProviderKind.WALKING),
                                ComplicationProviders.activityFor(ComplicationProviders.ProviderKind.WALKING),
                                R.string.compl_name_walking,
                                R.string.app_name_samsung_health,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_exercise_walking),
                                Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                                null,
                                context.getPackageName()),

                        new ComplicationInfo(
                                "circle_water",
                                ComplicationProviders.serviceFor(ComplicationProviders.ProviderKind.WATER),
                                ComplicationProviders.activityFor(ComplicationProviders.ProviderKind.WATER),
                                R.string.compl_name_water,
                                R.string.app_name_samsung_health,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_water),
                                Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                                null,
                                context.getPackageName()),

                        new ComplicationInfo(
                                "circle_weight_machine",
                                ComplicationProviders.serviceFor(ComplicationProviders.ProviderKind.WEIGHT_MACHINE),
                                ComplicationProviders.activityFor(ComplicationProviders.ProviderKind.WEIGHT_MACHINE),
                                R.string.compl_name_weight_machine,
                                R.string.app_name_samsung_health,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_exercise_weight_machines),
                                Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                                null,
                                context.getPackageName()),

                        new ComplicationInfo(
                                "circle_women_health",
                                ComplicationProviders.serviceFor(ComplicationProviders.ProviderKind.WOMENS_HEALTH),
                                ComplicationProviders.activityFor(ComplicationProviders.ProviderKind.WOMENS_HEALTH),
                                R.string.compl_name_womens_health,
                                R.string.app_name_samsung_health,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_womens_health),
                                Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                                null,
                                context.getPackageName()),

                        new ComplicationInfo(
                                "circle_workout",
                                ComplicationProviders.serviceFor(ComplicationProviders.ProviderKind.WORK_OUT),
                                ComplicationProviders.activityFor(ComplicationProviders.ProviderKind.WORK_OUT),
                                R.string.compl_name_work_out,
                                R.string.app_name_samsung_health,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_exercise_workout),
                                Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                                null,
                                context.getPackageName()),

                        new ComplicationInfo(
                                "circle_stopwatch",
                                ComplicationProviders.serviceFor(ComplicationProviders.ProviderKind.STOPWATCH),
                                ComplicationProviders.activityFor(ComplicationProviders.ProviderKind.STOPWATCH),
                                R.string.compl_name_stopwatch,
                                R.string.app_name_stopwatch,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_stopwatch),
                                Icon.createWithResource(context, R.mipmap.stopwatch_launcher_icon),
                                null,
                                context.getPackageName()),

                        new ComplicationInfo(
                                "circle_time",
                                SystemComplicationProviders.serviceFor(SystemComplicationProviders.SystemProviderKind.TIME),
                                SystemComplicationProviders.activityFor(SystemComplicationProviders.SystemProviderKind.TIME),
                                R.string.compl_name_time,
                                R.string.app_name_time,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_time),
                                Icon.createWithResource(context,  R.drawable.ic_time),
                                null,
                                context.getPackageName()),

                        new ComplicationInfo(
                                "circle_timer",
                                ComplicationProviders.serviceFor(ComplicationProviders.ProviderKind.TIMER),
                                ComplicationProviders.activityFor(ComplicationProviders.ProviderKind.TIMER),
                                R.string.compl_name_timer,
                                R.string.app_name_timer,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_timer),
                                Icon.createWithResource(context, R.mipmap.timer_launcher_icon),
                                null,
                                context.getPackageName()),

                        new ComplicationInfo(
                                "circle_chance_of_rain",
                                ComplicationProviders.serviceFor(ComplicationProviders.ProviderKind.CHANCE_OF_RAIN),
                                ComplicationProviders.activityFor(ComplicationProviders.ProviderKind.CHANCE_OF_RAIN),
                                R.string.compl_name_chance_of_rain,
                                R.string.app_name_weather,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_rainfall_probability),
                                Icon.createWithResource(context, R.mipmap.weather_launcher_icon),
                                null,
                                context.getPackageName()),

                        new ComplicationInfo(
                                "circle_feel_like_temp",
                                ComplicationProviders.serviceFor(ComplicationProviders.ProviderKind.FEEL_LIKE_TEMP),
                                ComplicationProviders.activityFor(ComplicationProviders.ProviderKind.FEEL_LIKE_TEMP),
                                R.string.compl_name_feels_like_temp,
                                R.string.app_name_weather,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_feels_like),
                                Icon.createWithResource(context, R.mipmap.weather_launcher_icon),
                                null,
                                context.getPackageName(),
                                ComplicationFlag.FEELING_TEMPERATURE.getFlag()),

                        new ComplicationInfo(
                                "circle_finedust",
                                SystemComplicationProviders.serviceFor(SystemComplicationProviders.SystemProviderKind.FINEDUST),
                                SystemComplicationProviders.activityFor(SystemComplicationProviders.SystemProviderKind.FINEDUST),
                                R.string.compl_name_fine_dust,
                                R.string.app_name_weather,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_finedust),
                                Icon.createWithResource(context, R.mipmap.weather_launcher_icon),
                                null,
                                context.getPackageName(),
                                ComplicationFlag.FINEDUST.getFlag()),

                        new ComplicationInfo(
                                "circle_sunrise",
                                ComplicationProviders.serviceFor(ComplicationProviders.ProviderKind.SUNRISE_SUNSET),
                                ComplicationProviders.activityFor(ComplicationProviders.ProviderKind.SUNRISE_SUNSET),
                                R.string.compl_name_sunrise_sunset,
                                R.string.app_name_weather,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_sunset),
                                Icon.createWithResource(context, R.mipmap.weather_launcher_icon),
                                null,
                                context.getPackageName(),
                                ComplicationFlag.SUNRISE_SUNSET.getFlag()),

                        new ComplicationInfo(
                                "circle_ultra_finedust",
                                SystemComplicationProviders.serviceFor(SystemComplicationProviders.SystemProviderKind.ULTRA_FINEDUST),
                                SystemComplicationProviders.activityFor(SystemComplicationProviders.SystemProviderKind.ULTRA_FINEDUST),
                                R.string.compl_name_ultra_fine_dust,
                                R.string.app_name_weather,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_ultra_finedust),
                                Icon.createWithResource(context, R.mipmap.weather_launcher_icon),
                                null,
                                context.getPackageName(),
                                ComplicationFlag.ULTRA_FINEDUST.getFlag()),

                        new ComplicationInfo(
                                "circle_uv_index",
                                ComplicationProviders.serviceFor(ComplicationProviders.ProviderKind.UV_INDEX),
                                ComplicationProviders.activityFor(ComplicationProviders.ProviderKind.UV_INDEX),
                                R.string.compl_name_uv_index,
                                R.string.app_name_weather,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_uv),
                                Icon.createWithResource(context, R.mipmap.weather_launcher_icon),
                                null,
                                context.getPackageName()),

                        new ComplicationInfo(
                                "circle_weather",
                                ComplicationProviders.serviceFor(ComplicationProviders.ProviderKind.WEATHER),
                                ComplicationProviders.activityFor(ComplicationProviders.ProviderKind.WEATHER),
                                R.string.compl_name_weather,
                                R.string.app_name_weather,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_weather),
                                Icon.createWithResource(context, R.mipmap.weather_launcher_icon),
                                null,
                                context.getPackageName()),

                        new ComplicationInfo(
                                "circle_worldclock",
                                ComplicationProviders.serviceFor(ComplicationProviders.ProviderKind.WORLDCLOCK),
                                ComplicationProviders.activityFor(ComplicationProviders.ProviderKind.WORLDCLOCK),
                                R.string.compl_name_world_clock,
                                R.string.app_name_worldclock,
                                Icon.createWithResource(context, R.drawable.setting_list_ic_worldclock),
                                Icon.createWithResource(context, R.mipmap.worldclock_launcher_icon),
                                null,
                                context.getPackageName())
                };

        // A separate list of provider components built with ComplicationProviders.componentFor and
        // written with putComponents. Some kinds, such as RECENT_APPS, appear both here and in the
        // ComplicationInfo array.
        componentNames =
                new ComponentName[] {
                        ComplicationProviders.componentFor(ComplicationProviders.ProviderKind.DATE),
                        ComplicationProviders.componentFor(ComplicationProviders.ProviderKind.DAY_AND_DATE),
                        ComplicationProviders.componentFor(ComplicationProviders.ProviderKind.DAY_OF_WEEK),
                        ComplicationProviders.componentFor(ComplicationProviders.ProviderKind.DATE_AND_WEATHER),
                        ComplicationProviders.componentFor(ComplicationProviders.ProviderKind.TIME_AND_DATE),
                        ComplicationProviders.componentFor(ComplicationProviders.ProviderKind.SYSTEM_SUNRISE_SUNSET),
                        ComplicationProviders.componentFor(ComplicationProviders.ProviderKind.SYSTEM_WORLDCLOCK),
                        ComplicationProviders.componentFor(ComplicationProviders.ProviderKind.APPS_SHORTCUT),
                        ComplicationProviders.componentFor(ComplicationProviders.ProviderKind.SYSTEM_STEPS),
                        ComplicationProviders.componentFor(ComplicationProviders.ProviderKind.WATCH_BATTERY),
                        ComplicationProviders.componentFor(ComplicationProviders.ProviderKind.RECENT_APPS),
                        ComplicationProviders.componentFor(ComplicationProviders.ProviderKind.ALTIMETER),
                        ComplicationProviders.componentFor(ComplicationProviders.ProviderKind.CALL_HISTORY),
                        ComplicationProviders.componentFor(ComplicationProviders.ProviderKind.CALENDAR),
                        ComplicationProviders.componentFor(ComplicationProviders.ProviderKind.UNREAD_NOTIFICATION_COUNT)
                };

        // All four writes go into the same Intent before getExtras is read: the info array, a none
        // entry with its name string and package, the none icon, then the component list.
        ComplicationIntents.putComplications(data, complications);
        ComplicationIntents.putNoneEntry(data, R.string.compl_name_none, context.getPackageName());
        ComplicationIntents.putNoneIcon(data, Icon.createWithResource(context, R.drawable.ic_none));
        ComplicationIntents.putComponents(data, componentNames);

        // Only the extras Bundle carrying everything written above is returned; the Intent itself
        // is not kept.
        return data.getExtras();
    }

    @Override
    public int getSettingValue(int index) {
        // Takes a position as returned by indexOf, not a key. For example,
        // getSettingValue(getSettingIndex("dial")) yields the same int that initialize() gives to
        // dialSelector.
        return this.settings.valueAt(index);
    }

    @Override
    public String getSettingString(String key) {
        // Returns the stored string for a key, the form used for "complication-bottom".
        return this.settings.stringOf(key);
    }

    @Override
    public int getSettingIndex(String key) {
        // Gives the position that getSettingValue and valueAt expect, so the two are used as a
        // pair.
        return this.settings.indexOf(key);
    }

    @Override
    public SettingsStore getSettings() {
        // Returns the field itself, so callers share the same store this face reads from and
        // listens to.
        return this.settings;
    }
}
