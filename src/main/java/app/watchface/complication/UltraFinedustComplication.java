/*
 * Shows the ultra-fine-dust reading as a centered number with an icon and a progress ring, or else
 * a single no-data icon. In normal, non-preview mode the value comes from the live weather model;
 * in every other state it comes from the preview weather model. Data events, visibility changes
 * and color changes all lead to refreshValue, which picks the source and hands off to refreshText
 * to choose the layout. onCreate must build the widgets before any of these callbacks run, and
 * onDestroy unbinds and releases both models.
 */
package app.watchface.complication;

import android.content.Context;

import com.samsung.android.watch.watchface.simpleclassic.R;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

import androidx.wear.watchface.Observer;
import app.base.ComplicationBase;
import app.base.ComplicationBase.ComplicationType;
import app.mode.DisplayMode;
import app.data.DataBinder;
import app.data.DataEvent;
import app.data.DataEvent2;
import app.data.DataKey;
import app.data.DataListener;
import app.data.DataManager;
import app.data.ModelType;
import app.data.PreviewWeather;
import app.data.WeatherData;
import app.text.TextNodes;
import app.util.BitmapLoader;
import app.util.Logger;
import watchface.simpleclassic.ColorStorage;
import watchface.simpleclassic.ComplicationItem;

public class UltraFinedustComplication extends ComplicationBase implements Observer<Integer>, DataListener {
  private static final String TAG = "ComplicationUltraFinedust";

  public FaceWidget rootWidget;

  public ImageWidget backgroundWidget;
  public ImageWidget progressWidget;
  public ImageWidget iconWidget;
  public ImageWidget noDataWidget;
  public TextWidget textWidget;
  public BitmapLoader imageLoader;

  public ColorStorage watchData;
  public int backgroundColor;
  public int textColor;
  public boolean isDark;
  public int finedustValue;

  public WeatherData weatherData;
  public PreviewWeather previewWeatherData;

  public int originX;
  public int originY;
  public int width;
  public int height;
  /**
   * Fixed pixel positions inside the complication box, shared with the chronograph's small
   * background.
   */
  public int iconX = 35;
  public int iconY = 69;
  public int iconWidth = 22;
  public int iconHeight = 22;

  public int noDataX = 22;
  public int noDataY = 22;
  public int noDataWidth = 48;
  public int noDataHeight = 48;

  public int textX = 16;
  public int textY = 29;
  public int textWidth = 60;
  public int textHeight = 34;
  public int textSize = 29;

  /**
   * Picks the text color from the complication's dark flag before any widget exists. applyColors
   * repeats this later and also paints the widgets.
   */
  public UltraFinedustComplication(Context context, DisplayMode displayMode, ColorStorage watchData) {
    super(context, TAG, displayMode);
    this.watchData = watchData;

    this.backgroundColor = watchData.getComplicationColor().color;
    this.isDark = watchData.getComplicationColor().dark;
    if (this.isDark) {
      this.textColor = this.context.getColor(R.color.complication_dark_color);
    } else {
      this.textColor = this.context.getColor(R.color.complication_light_color);
    }
  }

  @Override
  public void onVisibilityChanged(boolean isActive) {
    super.onVisibilityChanged(isActive);
    // Entering or leaving the visible state can change isPreview(), which decides the data source
    // in refreshValue.
    refreshValue();
  }

  @Override
  public void onDataChanged(DataEvent dataEvent, DataEvent2 dataEvent2) {
    if (dataEvent.contains(DataKey.WEATHER_ULTRA_FINEDUST_VALUE)) {
      refreshValue();
    }
  }

  /**
   * No-data text appears only for NO_DATA status in normal, non-preview mode. In ambient mode, for
   * example, the number from the preview model is shown even when the live status is NO_DATA.
   */
  public final String getDisplayText() {
    String text;
    // The no-data text is used only in normal mode outside preview. Other modes show the number even when there is
    // no data.
    if (weatherData.getStatus() == WeatherData.NO_DATA && displayMode == DisplayMode.NORMAL && !isPreview()) {
      text = context.getString(R.string.compl_data_no_info);
    } else {
      text = String.valueOf(finedustValue);

      if (text.isEmpty()) {
        text = context.getString(R.string.compl_data_no_info);
      }
    }
    return text;
  }

  /**
   * A color change needs a text rebuild too, because refreshText bakes textColor into the text
   * nodes.
   */
  @Override
  public void onChanged(Integer value) {
    applyColors();
    refreshValue();
  }

  /**
   * The preview model is started here and released in onDestroy.
   */
  public final void bindWeatherData() {
    weatherData = (WeatherData) DataManager.getInstance().getModel(ModelType.WEATHER);
    DataBinder.bind(weatherData, displayMode);
    weatherData.addListener(DataKey.WEATHER_ULTRA_FINEDUST_VALUE, this);

    previewWeatherData = (PreviewWeather) DataManager.getInstance().getModel(ModelType.PREVIEW_WEATHER);
    previewWeatherData.start();
  }

  public final void showNoData(boolean isNoData) {
    if (isNoData) {
      iconWidget.setVisible(false);
      textWidget.setVisible(false);
      progressWidget.setVisible(false);
      noDataWidget.setVisible(true);
    } else {
      iconWidget.setVisible(true);
      textWidget.setVisible(true);
      progressWidget.setVisible(true);
      noDataWidget.setVisible(false);
    }
  }

  public final void applyColors() {
    this.backgroundColor = watchData.getComplicationColor().color;
    this.isDark = watchData.getComplicationColor().dark;
    if (this.isDark) {
      this.textColor = context.getColor(R.color.complication_dark_color);
    } else {
      this.textColor = context.getColor(R.color.complication_light_color);
    }
    backgroundWidget.setColor(backgroundColor);

    progressWidget.setColor(textColor);
    iconWidget.setColor(textColor);
    noDataWidget.setColor(textColor);
  }

  /**
   * Reads the model that matches the current display state, then rebuilds the text.
   */
  public final void refreshValue() {
    if (displayMode == DisplayMode.NORMAL && !isPreview()) {
      // Only normal, non-preview mode shows live weather. Every other state shows the preview
      // value.
      finedustValue = weatherData.getUltraFinedustValue();
    } else {
      finedustValue = previewWeatherData.getValue();
    }

    refreshText();
  }

  public final void refreshText() {
    String displayText = getDisplayText();

    // The no-data layout is chosen by comparing with the localized string. In that branch the text
    // nodes and the name are left as they were.
    if (displayText.equals(context.getString(R.string.compl_data_no_info))) {
      showNoData(true);

    } else {
      showNoData(false);
      Logger.debug(TAG, "ultra fine dust val = " + finedustValue);
      TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
      builder.setFont("sec-medium", textSize);
      builder.setColor(textColor);

      builder.setText(displayText);
      builder.endSpan();
      builder.end();

      TextNodes textNodes = builder.build();
      textWidget.setTextNodes(textNodes);
      // The name comes from the weather model's title, even when the number came from the preview
      // model.
      setName(weatherData.getTitle());
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();
    Logger.info(TAG, "onCreate" + displayMode);

    bindWeatherData();

    originX = ComplicationItem.previewBounds.left;
    originY = ComplicationItem.previewBounds.top;
    width = ComplicationItem.previewSize.getWidth();
    height = ComplicationItem.previewSize.getHeight();

    rootWidget = createFaceWidget();
    rootWidget.setGeometry(originX, originY, width, height);

    imageLoader = new BitmapLoader(context);

    backgroundWidget = new ImageWidget();
    backgroundWidget.setGeometry(-2, -2, width + 4, height + 4);
    backgroundWidget.setImage(imageLoader.load("Simple_classic/simple_classic_chronograph_bg_small.png"));
    rootWidget.add(backgroundWidget);

    progressWidget = new ImageWidget();
    // Same oversized geometry as the background, drawn on top of it.
    progressWidget.setGeometry(-2, -2, width + 4, height + 4);
    progressWidget.setImage(imageLoader.load("Simple_classic/Complications BG/Small/simple_classic_progress_line_small.png"));
    rootWidget.add(progressWidget);

    textWidget = new TextWidget();
    textWidget.setGeometry(textX, textY, textWidth, textHeight);
    textWidget.setAlign(TextWidget.Align.CENTER);
    rootWidget.add(textWidget);

    iconWidget = new ImageWidget();
    iconWidget.setGeometry(iconX, iconY, iconWidth, iconHeight);
    iconWidget.setImage(imageLoader.load("Simple_classic/Complications icon/Weather icon/informative_analog_ic_ultra_finedust.png"));
    rootWidget.add(iconWidget);

    noDataWidget = new ImageWidget();
    noDataWidget.setGeometry(noDataX, noDataY, noDataWidth, noDataHeight);
    noDataWidget.setImage(imageLoader.load("Simple_classic/Complications icon/Weather icon/informative_analog_ic_ultra_finedust_no_data.png"));
    rootWidget.add(noDataWidget);

    // Colors are applied first so that refreshValue builds the text with the current textColor.
    applyColors();
    refreshValue();

    // Only the complication color index is observed. The hands color does not affect this
    // complication.
    watchData.getComplicationIndex().addObserver(this);

    setBounds(ComplicationItem.previewBounds);
    setType(ComplicationType.WEATHER);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    if (watchData != null) {
      watchData.getComplicationIndex().removeObserver(this);
      watchData = null;
    }

    if (weatherData != null) {
      // The model is unbound from the display mode before the finedust listener is removed.
      DataBinder.unbind(weatherData, displayMode);
      weatherData.removeListener(DataKey.WEATHER_ULTRA_FINEDUST_VALUE, this);
      weatherData = null;
    }

    if (previewWeatherData != null) {
      previewWeatherData.release();
      previewWeatherData = null;
    }
  }
}
