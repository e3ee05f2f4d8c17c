/*
 * Builds the on-watch editor for this analog face on top of a shared config activity base.
 * initWatchface creates an AnalogWatchface in customization mode, loads it, turns on edit mode and
 * attaches it to watchfaceView, which is invalidated whenever the face asks for an update.
 * createViewItems appends one scrollable selection for each style setting, each preselected from
 * the face's stored value, plus one touch item for the bottom complication; it reads watchface, so
 * initWatchface must already have run. observeViewModel opens the complication chooser when that
 * complication is selected and writes the chosen source back as a setting and an item subtitle.
 */
package com.samsung.android.watch.watchface.simpleclassic;

import android.os.Bundle;
import android.util.Log;

import androidx.wear.complications.data.ComplicationData;
import androidx.wear.complications.data.ShortTextComplicationData;
import androidx.wear.watchface.editor.ChosenComplicationDataSource;


import com.google.common.util.concurrent.ListenableFuture;
import com.samsung.android.watch.watchface.WatchfaceView;
import com.samsung.watchface.stylizer.stylize.EffectItem;
import com.samsung.watchface.stylizer.stylize.PrivCandidate;
import com.samsung.watchface.stylizer.stylize.PrivSelection;

import app.resource.ids.WatchfaceBase;
import app.resource.ids.WatchfaceHost;
import watchface.simpleclassic.AnalogWatchface;
import watchface.simpleclassic.ComplicationItem;
import app.providers.ComplicationIntents;
import app.resource.ids.complication.ComplicationLabels;
import app.mode.DisplayMode;
import app.resource.ids.util.ColorStrings;
import app.util.Logger;

import watchface.config.Event;
import watchface.config.EventObserver;
import watchface.config.WatchfaceViewProvider;
import watchface.config.activity.ConfigActivityBase;
import watchface.config.item.ViewItem;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Activity set for configuration tools
 */
public class SimpleClassicWatchfaceConfigActivity extends ConfigActivityBase implements WatchfaceViewProvider {
    /**
     * Slot id of the complication chooser currently open, where 0 means none and 101 is the bottom
     * slot. The observer sets it, and the chooser listener checks it again when the result
     * arrives.
     */
    public int pendingComplicationId = 0;

    /**
     * Appends items after those from the base class; the order of the add calls is the order in
     * the items list.
     */
    @Override
    public void createViewItems() {
        super.createViewItems();

        // One string serves as the selection key, the watch face setting name and the view item
        // id, so it has to be a setting name the watch face knows.
        String settingName = "dial";
        ArrayList<PrivCandidate> candidates = new ArrayList<>();
        // Eight dial candidates whose id and label are the same string; the stored setting value
        // refers to their position in this list.
        candidates.add(new PrivCandidate.Builder("dial_1", "dial_1").build());
        candidates.add(new PrivCandidate.Builder("dial_2", "dial_2").build());
        candidates.add(new PrivCandidate.Builder("dial_3", "dial_3").build());
        candidates.add(new PrivCandidate.Builder("dial_4", "dial_4").build());
        candidates.add(new PrivCandidate.Builder("dial_5", "dial_5").build());
        candidates.add(new PrivCandidate.Builder("dial_6", "dial_6").build());
        candidates.add(new PrivCandidate.Builder("dial_7", "dial_7").build());
        candidates.add(new PrivCandidate.Builder("dial_8", "dial_8").build());
        PrivSelection dialSelection = new PrivSelection.Builder(settingName, getString(R.string.index), candidates).build();
        // get selected value
        int settingIndex = watchface.getSettingIndex(settingName);
        // The stored value is used directly as a position in candidates, e.g. value 2 selects
        // dial_3, so it has to stay within 0 to 7.
        dialSelection.setSelectedIndex(watchface.getSettingValue(settingIndex));
        ViewItem.Builder viewItemBuilder = new ViewItem.Builder(dialSelection);
        viewItemBuilder.setId(settingName);
        viewItemBuilder.setTitle(getString(R.string.index));

        // -1 is the first argument of every EffectItem built in this method; each effect's
        // drawable comes from the third argument.
        int effectResourceId = -1;
        viewItemBuilder.setFocusEffect(new EffectItem(effectResourceId, EffectItem.EffectType.EFFECT_NONE, R.drawable.focus_dial_01));
        viewItemBuilder.setBackgroundEffect(new EffectItem(effectResourceId, EffectItem.EffectType.EFFECT_NONE, R.drawable.dummy));
        // Only the foreground effect darkens, while focus and background use EFFECT_NONE; every
        // item below follows the same pattern.
        viewItemBuilder.setForegroundEffect(new EffectItem(effectResourceId, EffectItem.EffectType.EFFECT_GETTING_DARKER, R.drawable.focus_dial_myphoto_edit_dim));
        // Style items change candidates by scrolling; only the complication item at the end uses
        // touch.
        viewItemBuilder.setChangeMode(ViewItem.ChangeMode.CHANGE_CANDIDATE_BY_SCROLL);

        ViewItem dialItem = viewItemBuilder.build();
        items.add(dialItem);

        /**
         * @brief Hands
         */
        candidates.clear();
        // Two hand styles, so a stored hands value of 1 selects hands_2.
        candidates.add(new PrivCandidate.Builder("hands_1", "hands_1").build());
        candidates.add(new PrivCandidate.Builder("hands_2", "hands_2").build());

        settingName = "hands";
        PrivSelection handsSelection = new PrivSelection.Builder(settingName, getString(R.string.hands), candidates).build();
        // get selected value
        settingIndex = watchface.getSettingIndex(settingName);
        handsSelection.setSelectedIndex(watchface.getSettingValue(settingIndex));

        ViewItem.Builder handsViewItemBuilder = new ViewItem.Builder(handsSelection);
        handsViewItemBuilder.setId(settingName);
        handsViewItemBuilder.setTitle(getString(R.string.hands));

        handsViewItemBuilder.setFocusEffect(new EffectItem(effectResourceId, EffectItem.EffectType.EFFECT_NONE, R.drawable.watch_customize_analog_hands_focus));
        handsViewItemBuilder.setBackgroundEffect(new EffectItem(effectResourceId, EffectItem.EffectType.EFFECT_NONE, R.drawable.watch_customize_analog_all_hands));
        handsViewItemBuilder.setForegroundEffect(new EffectItem(effectResourceId, EffectItem.EffectType.EFFECT_GETTING_DARKER, R.drawable.watch_customize_analog_hands));
        handsViewItemBuilder.setChangeMode(ViewItem.ChangeMode.CHANGE_CANDIDATE_BY_SCROLL);

        ViewItem handsItem = handsViewItemBuilder.build();
        items.add(handsItem);

        /**
         * @brief Backgound Color
         */
        candidates.clear();
        settingName = "bg_color";

        int backgroundColorArray[] = getApplicationContext().getResources().getIntArray(R.array.simple_classic_bg_colors);
        int numberOfBgColor = getResources().getIntArray(R.array.simple_classic_bg_colors).length;
        // Candidate ids count from 1 while array elements are read from 0, e.g. with three colors
        // the ids are color_1 to color_3, built from elements 0 to 2.
        for (int i = 1; i < numberOfBgColor + 1; i++) {
            // ColorStrings.toColorString turns each color int into the label string that the
            // candidate carries.
            candidates.add(new PrivCandidate.Builder("color_" + i, ColorStrings.toColorString(backgroundColorArray[i - 1], getApplicationContext())).build());
        }

        PrivSelection backgroundColorSelection = new PrivSelection.Builder(settingName, getString(R.string.background_color), candidates).build();
        // get selected value
        settingIndex = watchface.getSettingIndex(settingName);
        // The stored bg_color value is again a 0-based position, so value 0 selects color_1.
        backgroundColorSelection.setSelectedIndex(watchface.getSettingValue(settingIndex));

        ViewItem.Builder backgroundColorViewItemBuilder = new ViewItem.Builder(backgroundColorSelection);
        backgroundColorViewItemBuilder.setId(settingName);
        backgroundColorViewItemBuilder.setTitle(getString(R.string.background_color));
        backgroundColorViewItemBuilder.setFocusEffect(new EffectItem(effectResourceId, EffectItem.EffectType.EFFECT_NONE, R.drawable.focus_dial_01));
        backgroundColorViewItemBuilder.setBackgroundEffect(new EffectItem(effectResourceId, EffectItem.EffectType.EFFECT_NONE, R.drawable.dummy));
        backgroundColorViewItemBuilder.setForegroundEffect(new EffectItem(effectResourceId, EffectItem.EffectType.EFFECT_GETTING_DARKER, R.drawable.focus_dial_myphoto_edit_dim));

        backgroundColorViewItemBuilder.setChangeMode(ViewItem.ChangeMode.CHANGE_CANDIDATE_BY_SCROLL);

        ViewItem backgroundColorItem = backgroundColorViewItemBuilder.build();
        items.add(backgroundColorItem);

        /**
         * @brief Hands Color
         */
        candidates.clear();
        // This item edits the second_hand_color setting, with candidates drawn from the hands
        // color array.
        settingName = "second_hand_color";

        int handColorArray[] = getApplicationContext().getResources().getIntArray(R.array.simple_classic_hands_colors);
        int numberOfHandColor = getResources().getIntArray(R.array.simple_classic_hands_colors).length;
        // Same numbering as the background colors: ids from color_1, values from element 0 of the
        // hands color array.
        for (int i = 1; i < numberOfHandColor + 1; i++) {
            candidates.add(new PrivCandidate.Builder("color_" + i, ColorStrings.toColorString(handColorArray[i - 1], getApplicationContext())).build());
        }

        PrivSelection secondHandColorSelection = new PrivSelection.Builder(settingName, getString(R.string.second_hand_color), candidates).build();
        // get selected value
        settingIndex = watchface.getSettingIndex(settingName);
        secondHandColorSelection.setSelectedIndex(watchface.getSettingValue(settingIndex));

        ViewItem.Builder secondHandColorViewItemBuilder = new ViewItem.Builder(secondHandColorSelection);
        secondHandColorViewItemBuilder.setId(settingName);
        secondHandColorViewItemBuilder.setTitle(getString(R.string.second_hand_color));
        secondHandColorViewItemBuilder.setFocusEffect(new EffectItem(effectResourceId, EffectItem.EffectType.EFFECT_NONE, R.drawable.second_hand_color_focus_general));
        secondHandColorViewItemBuilder.setBackgroundEffect(new EffectItem(effectResourceId, EffectItem.EffectType.EFFECT_NONE, R.drawable.second_hand_color_bg_general));
        secondHandColorViewItemBuilder.setForegroundEffect(new EffectItem(effectResourceId, EffectItem.EffectType.EFFECT_GETTING_DARKER, R.drawable.second_hand_color_hands_general));

        secondHandColorViewItemBuilder.setChangeMode(ViewItem.ChangeMode.CHANGE_CANDIDATE_BY_SCROLL);

        ViewItem secondHandColorItem = secondHandColorViewItemBuilder.build();
        items.add(secondHandColorItem);

        /**
         * @brief Complication Background Color
         */
        candidates.clear();
        settingName = "complication_bg_color";

        int complicationBGColorArray[] = getApplicationContext().getResources().getIntArray(R.array.simple_classic_complication_bg_colors);
        int numberOfCompColor = getResources().getIntArray(R.array.simple_classic_complication_bg_colors).length;
        // Complication background colors use the same numbering, and the item takes its title from
        // the complication_color string.
        for (int i = 1; i < numberOfCompColor + 1; i++) {
            candidates.add(new PrivCandidate.Builder("color_" + i, ColorStrings.toColorString(complicationBGColorArray[i - 1], getApplicationContext())).build());
        }

        PrivSelection complicationBGColorSelection = new PrivSelection.Builder(settingName, getString(R.string.complication_color), candidates).build();
        // get selected value
        settingIndex = watchface.getSettingIndex(settingName);
        complicationBGColorSelection.setSelectedIndex(watchface.getSettingValue(settingIndex));

        ViewItem.Builder complicationBGColorViewItemBuilder = new ViewItem.Builder(complicationBGColorSelection);
        complicationBGColorViewItemBuilder.setId(settingName);
        complicationBGColorViewItemBuilder.setTitle(getString(R.string.complication_color));
        // This item uses the same focus, background and foreground drawables as the complication
        // item that follows.
        complicationBGColorViewItemBuilder.setFocusEffect(new EffectItem(effectResourceId, EffectItem.EffectType.EFFECT_NONE, R.drawable.focus_color_classic_01));
        complicationBGColorViewItemBuilder.setBackgroundEffect(new EffectItem(effectResourceId, EffectItem.EffectType.EFFECT_NONE, R.drawable.watch_customize_classic_all));
        complicationBGColorViewItemBuilder.setForegroundEffect(new EffectItem(effectResourceId, EffectItem.EffectType.EFFECT_GETTING_DARKER, R.drawable.watch_customize_classic_bottom));

        complicationBGColorViewItemBuilder.setChangeMode(ViewItem.ChangeMode.CHANGE_CANDIDATE_BY_SCROLL);

        ViewItem complicationBGColorItem = complicationBGColorViewItemBuilder.build();
        items.add(complicationBGColorItem);

        /**
         * @brief Complication
         */
        candidates.clear();

        // Candidate for complication-bottom
        PrivCandidate.Builder publicCandidateBuilder = new PrivCandidate.Builder("complication-bottom", getString(R.string.complication));
        // The single candidate is marked as a complication for the slot named complication-bottom,
        // the same key the chooser result is later stored under.
        publicCandidateBuilder.setIsComplication(Boolean.TRUE);
        publicCandidateBuilder.setComplicationId("complication-bottom");
        publicCandidateBuilder.setIconResource(R.drawable.focus_general_dummy);
        PrivCandidate publicCandidate = publicCandidateBuilder.build();
        candidates.add(publicCandidate);

        // Selection for bottom complication for preview screen
        PrivSelection.Builder previewSelectionBuilder = new PrivSelection.Builder("complication-bottom",
                getString(R.string.complication),
                candidates);
        // Only this selection sets bounds; the style selections above are built without any.
        previewSelectionBuilder.setBounds(ComplicationItem.previewBounds);
        PrivSelection previewSelection = previewSelectionBuilder.build();
        // Index 0 is the only candidate, so this item always shows it as selected.
        previewSelection.setSelectedIndex(0);
        ViewItem.Builder publicViewItemBuilder = new ViewItem.Builder(previewSelection);

        // DialBuilder - Public Selection, Priv Candidate
        publicViewItemBuilder.setId("public-complication");
        // The item id is public-complication, while the subtitle updates in this class address
        // complication-bottom, the selection key.
        publicViewItemBuilder.setTitle(this.getString(R.string.complication));
        publicViewItemBuilder.setFocusEffect(new EffectItem(effectResourceId, EffectItem.EffectType.EFFECT_NONE, R.drawable.focus_color_classic_01));
        publicViewItemBuilder.setBackgroundEffect(new EffectItem(effectResourceId, EffectItem.EffectType.EFFECT_NONE, R.drawable.watch_customize_classic_all));
        publicViewItemBuilder.setForegroundEffect(new EffectItem(effectResourceId, EffectItem.EffectType.EFFECT_GETTING_DARKER, R.drawable.watch_customize_classic_bottom));
        // Unlike the style items, this one changes its candidate by touch rather than by
        // scrolling.
        publicViewItemBuilder.setChangeMode(ViewItem.ChangeMode.CHANGE_CANDIDATE_BY_TOUCH);

        ViewItem secondaryItem = publicViewItemBuilder.build();

        items.add(secondaryItem);
    }

    @Override
    public void initViews() { super.initViews(); }

    @Override
    public void updateComplicationLabels() {
        super.updateComplicationLabels();

        // The subtitle is the bottom position text, then ", ", then the label for the complication
        // string currently stored under complication-bottom.
        configView.setItemSubtitle("complication-bottom",
                getString(R.string.comp_position_bottom) + ", " + ComplicationLabels.getLabel(getApplicationContext(), watchface.getSettingString("complication-bottom")));
    }

    @Override
    public void updateComplicationData(Map<Integer, ComplicationData> complicationData) {
        // Each entry goes to the watch face keyed by its slot id; short text data is also logged
        // with its title and text, while other types only get the general log line.
        for (Map.Entry<Integer, ComplicationData> entry : complicationData.entrySet()) {
            Integer complicationId = entry.getKey();
            ComplicationData data = entry.getValue();
            Log.i("SimpleClassicWatchfaceConfigActivity", "key:" + complicationId + " data:" + data.toString());
            watchface.onComplicationDataChanged(complicationId, data);
            if (data instanceof ShortTextComplicationData) {
                ShortTextComplicationData shortTextData = (ShortTextComplicationData)data;
                Logger.debug("SimpleClassicWatchfaceConfigActivity", "title:" + shortTextData.getTitle() + " text:" + shortTextData.getText());
            }
        }
    }

    @Override
    public void initWatchface() {
        super.initWatchface();

        // The host callback invalidates watchfaceView, whose onDraw then calls the watch face's
        // draw again, so setting changes appear in the preview.
        watchface = new AnalogWatchface(getApplicationContext(), DisplayMode.CUSTOMIZATION, new WatchfaceHost() {
            @Override
            public void onNeedToUpdate() {
                Logger.debug("SimpleClassicWatchfaceConfigActivity", "onNeedToUpdate");
                watchfaceView.invalidate();
            }
        });

        watchface.load();
        watchface.setEditMode(true);
        // setWatchface does not resize the face; WatchfaceView passes its size only on its next
        // onSizeChanged and draws nothing until that size is non-zero.
        watchfaceView.setWatchface(watchface);
    }

    @Override
    public void observeViewModel() {
        super.observeViewModel();

        // Each selection event is read through getContentIfNotHandled, and a null result leaves
        // the chooser closed and the state unchanged.
        viewModel.getSelectedItem().observe(this, new EventObserver<String>() {
            @Override
            public void onChanged(Event<String> result) {
                String string = result.getContentIfNotHandled();
                Logger.info("SimpleClassicWatchfaceConfigActivity", "onChanged");
                if (string != null) {

                    Logger.info("SimpleClassicWatchfaceConfigActivity", "string:" + string);

                    // Reset on every event, so only a selection of complication-bottom opens the
                    // chooser; any other item id leaves the value at 0.
                    pendingComplicationId = 0;
                    if (string.equals("complication-bottom")) {
                        pendingComplicationId = 101;
                    }

                    if (pendingComplicationId != 0) {
                        // Asks the base class's chooser to pick a data source for slot 101 and
                        // returns a future for the choice.
                        final ListenableFuture<ChosenComplicationDataSource> future = providerChooser.openComplicationDataSourceChooser(pendingComplicationId);
                        // The listener runs on the main executor, so hideProgress and
                        // setItemSubtitle run on the main thread; because it runs after the future
                        // completes, get does not block.
                        future.addListener(new Runnable() {
                            @Override
                            public void run() {
                                // Progress is hidden before any check, so it goes away on success,
                                // on a null choice and on failure alike.
                                hideProgress();
                                try {

                                    ChosenComplicationDataSource chosenComplicationProvider = future.get();
                                    // A null choice returns without touching the setting or the
                                    // subtitle.
                                    if (chosenComplicationProvider == null) {
                                        Logger.debug("SimpleClassicWatchfaceConfigActivity", "chosenComplicationProvider is null!!");
                                        return;
                                    }
                                    Logger.debug("SimpleClassicWatchfaceConfigActivity", "complicationId:" + chosenComplicationProvider.getComplicationSlotId());
                                    if (chosenComplicationProvider.getComplicationDataSourceInfo() != null) {
                                        Logger.debug("SimpleClassicWatchfaceConfigActivity", "providerInfo:" + chosenComplicationProvider.getComplicationDataSourceInfo().toString());
                                    } else {
                                        Logger.debug("SimpleClassicWatchfaceConfigActivity", "providerInfo is null!!");
                                    }

                                    Bundle extras = chosenComplicationProvider.getExtras();
                                    // pendingComplicationId is a shared field, so if another
                                    // selection reset it to 0 before this listener ran, the chosen
                                    // source is dropped.
                                    if (pendingComplicationId != 0) {
                                        String complicationString = ComplicationIntents.toDataString(extras);
                                        // A null conversion falls back to circle_none, so the
                                        // setting always receives a string.
                                        if (complicationString == null) {
                                            complicationString = "circle_none";
                                        }
                                        // The setting and the subtitle use the same string, so the
                                        // label shown matches the stored value.
                                        watchface.applySetting("complication-bottom", complicationString);
                                        configView.setItemSubtitle("complication-bottom",
                                                getString(R.string.comp_position_bottom)
                                                        + ", " + ComplicationLabels.getLabel(getApplicationContext(), complicationString));
                                    }

                                } catch (InterruptedException e) {
                                    // An interrupted or failed chooser only prints the stack
                                    // trace, and the setting stays as it was.
                                    e.printStackTrace();
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, getMainExecutor());
                    }
                }
            }
        });
    }

    @Override
    public WatchfaceView getWatchfaceView() {
        // Gives WatchfaceViewProvider callers the preview view that initWatchface attached the
        // watch face to.
        return watchfaceView;
    }

    /**
     * Returns the same watch face instance that the editor items read their selected values from
     * and that chooser results are applied to.
     */
    @Override
    public WatchfaceBase getWatchface() { return watchface; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
