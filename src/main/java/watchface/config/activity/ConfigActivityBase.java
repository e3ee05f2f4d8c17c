package watchface.config.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.wear.complications.data.ComplicationData;
import androidx.wear.watchface.ComplicationSlot;
import androidx.wear.watchface.editor.ChosenComplicationDataSource;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.samsung.android.watch.watchface.WatchfaceView;
import com.samsung.watchface.stylizer.stylize.PrivCandidate;

import app.resource.ids.WatchfaceBase;
import app.settings.SettingsStore;
import watchface.config.ConfigView;
import watchface.config.ConfigViewModel;
import watchface.config.item.ViewItem;

import java.util.ArrayList;
import java.util.Map;

/**
 * The customization screen: a preview of the watch face above its items. Scrolling an item
 * applies its new candidate to the face; touching an item that changes by touch posts its id to
 * viewModel.getSelectedItem(), and subclasses open the provider chooser for it.
 * onCreate runs the hooks in this order: initWatchface (the face is created and loaded before the
 * preview draws it), createViewItems (from the face's settings), initViews,
 * updateComplicationLabels, observeViewModel.
 */
public class ConfigActivityBase extends Activity implements ConfigView.Listener {
    /** The watch's provider chooser, and the extras it takes and returns. */
    public static final String ACTION_CHOOSE_PROVIDER = "com.google.android.clockwork.home.complications.ACTION_CHOOSE_PROVIDER";
    public static final String EXTRA_COMPLICATION_ID = "android.support.wearable.complications.EXTRA_COMPLICATION_ID";
    public static final String EXTRA_PROVIDER_INFO = "android.support.wearable.complications.EXTRA_PROVIDER_INFO";
    static final int REQUEST_CHOOSE_PROVIDER = 1;

    protected ArrayList<ViewItem> items = new ArrayList<>();
    protected WatchfaceBase watchface;
    protected WatchfaceView watchfaceView;
    protected ConfigView configView;
    protected ConfigViewModel viewModel;
    protected ProviderChooser providerChooser;
    private ProgressBar progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ConfigViewModel();
        providerChooser = new ProviderChooser();
        initWatchface();
        createViewItems();
        initViews();
        updateComplicationLabels();
        observeViewModel();
    }

    /** Creates the preview view; subclasses then create and load the face and set it there. */
    public void initWatchface() {
        watchfaceView = new WatchfaceView(this, null);
    }

    /** Subclasses add their items to items. */
    public void createViewItems() {
        items.clear();
    }

    /** Lays out the preview (half the screen width) above the progress and the items. */
    public void initViews() {
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setBackgroundColor(Color.BLACK);
        int previewSize = getResources().getDisplayMetrics().widthPixels / 2;
        content.addView(watchfaceView, new LinearLayout.LayoutParams(previewSize, previewSize));

        progress = new ProgressBar(this);
        progress.setVisibility(View.GONE);
        content.addView(progress);

        configView = new ConfigView(this);
        configView.setItems(items, this);
        content.addView(configView);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(content);
        // the rotary input goes to the focused view
        configView.requestFocus();
    }

    /** Subclasses show the chosen complications in their items' subtitles. */
    public void updateComplicationLabels() {
    }

    /** New preview data for complication slots (slot id to data). */
    public void updateComplicationData(Map<Integer, ComplicationData> complicationData) {
    }

    /** Subclasses observe viewModel here. */
    public void observeViewModel() {
    }

    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    public ConfigView getConfigView() {
        return configView;
    }

    /** Applies the item's new candidate to the face and redraws the preview. */
    @Override
    public void onCandidateChanged(ViewItem item) {
        PrivCandidate candidate = item.selection.candidates.get(item.selection.selectedIndex);
        watchface.applySetting(item.selection.id, candidate.id);
        watchfaceView.invalidate();
    }

    /** Posts the touched item: its complication id for a complication, else its selection id. */
    @Override
    public void onItemTouched(ViewItem item) {
        PrivCandidate candidate = item.selection.candidates.get(item.selection.selectedIndex);
        viewModel.select(Boolean.TRUE.equals(candidate.isComplication)
                ? candidate.complicationId : item.selection.id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHOOSE_PROVIDER) {
            providerChooser.onResult(resultCode, data);
        }
    }

    /** The face's settings were saved as they changed: tell the running face to read them. */
    @Override
    public void onStop() {
        super.onStop();
        SettingsStore.notifyUpdated(this);
    }

    @Override
    public void onDestroy() {
        watchface.onDestroy();
        super.onDestroy();
    }

    /**
     * Opens the watch's provider chooser for a slot (with the slot's config extras) and gives its
     * answer as a future.
     */
    public class ProviderChooser {
        private SettableFuture<ChosenComplicationDataSource> pending;
        private int pendingSlotId;

        /**
         * The future completes with the chosen provider (slot id, provider info, the result
         * extras), or with null when the chooser returns without a choice.
         */
        public ListenableFuture<ChosenComplicationDataSource> openComplicationDataSourceChooser(int slotId) {
            Intent intent = new Intent(ACTION_CHOOSE_PROVIDER);
            for (ComplicationSlot slot : watchface.getComplicationSlots().slots) {
                if (slot.id == slotId) {
                    intent.putExtras(slot.configExtras);
                }
            }
            intent.putExtra(EXTRA_COMPLICATION_ID, slotId);
            pending = SettableFuture.create();
            pendingSlotId = slotId;
            progress.setVisibility(View.VISIBLE);
            startActivityForResult(intent, REQUEST_CHOOSE_PROVIDER);
            return pending;
        }

        void onResult(int resultCode, Intent data) {
            if (resultCode != RESULT_OK || data == null) {
                pending.set(null);
                return;
            }
            pending.set(new ChosenComplicationDataSource(pendingSlotId,
                    data.getParcelableExtra(EXTRA_PROVIDER_INFO), data.getExtras()));
        }
    }
}
