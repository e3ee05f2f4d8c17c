/*
 * Draws one small chronograph sub-dial for hours, minutes or seconds. Its hand follows a
 * tachymeter model, and a tap starts, pauses or stops that model. The constructor picks the dial
 * index from the complication name. onCreate binds the model, builds the widget stack and wires
 * the tap animation, so it must run before any data, color or ambient callback touches the
 * widgets. Data events move the hand through updateHandOrientation, color observers re-run
 * updateImages, and onDestroy stops the model and removes the listeners and observers that
 * onCreate added.
 */
package app.watchface.complication;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Size;
import android.view.animation.PathInterpolator;

import com.samsung.android.watch.watchface.widget.CanvasWidget;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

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
import app.data.TachymeterData;
import app.util.BitmapLoader;
import app.util.ImageTinter;
import app.util.Logger;
import watchface.simpleclassic.ColorStorage;
import watchface.simpleclassic.ComplicationItem;

import java.util.ArrayList;

public class ChronographComplication extends ComplicationBase implements Observer<Integer>, DataListener, CanvasWidget.Callback {
  /**
   * Dial images for dark complication colors, indexed by chronographIndex: 0 hour, 1 minute, 2
   * second. The order must match the index the constructor assigns.
   */
  public static final String[] DARK_IMAGE_PATHS = {
    "Simple_classic/simple_classic_chronograph_dial_hr_small_dark.png",
    "Simple_classic/simple_classic_chronograph_dial_min_small_dark.png",
    "Simple_classic/simple_classic_chronograph_dial_sec_small_dark.png",
  };

  public static final String[] LIGHT_IMAGE_PATHS = {
    "Simple_classic/simple_classic_chronograph_dial_hr_small_light.png",
    "Simple_classic/simple_classic_chronograph_dial_min_small_light.png",
    "Simple_classic/simple_classic_chronograph_dial_sec_small_light.png",
  };

  private static final String TAG = "ComplicationChronograph";

  public ValueAnimator scaleAnimator;
  public ValueAnimator alphaAnimator;
  public ValueAnimator fadeOutAnimator;
  public AnimatorSet animatorSet;
  public Paint paint;
  public PathInterpolator interpolator;

  /**
   * Opacity of the tap flash circle, from 0 to 26 out of 255. It is written by the alpha and
   * fade-out update listeners and read in onDraw.
   */
  public int alpha;
  /**
   * Stays 0 until the scale animator first runs, so onDraw draws an empty circle before the first
   * tap.
   */
  public float scale;

  /**
   * 0, 1 or 2. It selects the dial image, the model key listened to and the angle formula, so all
   * of them must agree.
   */
  public int chronographIndex = 0;

  public FaceWidget rootWidget;
  public ImageWidget backgroundWidget;
  public Bitmap backgroundBitmap;
  public ImageWidget dialWidget;
  public ImageWidget handWidget;
  public ImageWidget pivotWidget;
  public BitmapLoader imageLoader;

  public ColorStorage watchData;
  public int handColor;
  public int backgroundColor;

  public Boolean isDark;

  public ImageTinter handTinter;

  public int originX;
  public int originY;
  public int width;
  public int height;

  public int handX;
  public int handY;
  public int handWidth;
  public int handHeight;

  public TachymeterData tachymeterData;
  public CanvasWidget canvasWidget;

  public ChronographComplication(Context context, DisplayMode displayMode, ColorStorage watchData, String complicationName) {
    super(context, TAG, displayMode);

    // The tap flash grows from 95% to full size, while its alpha rises to 26 and then falls back
    // to 0.
    this.scaleAnimator = ValueAnimator.ofFloat(0.95f, 1f);
    this.alphaAnimator = ValueAnimator.ofInt(0, 26);
    this.fadeOutAnimator = ValueAnimator.ofInt(26, 0);

    this.animatorSet = new AnimatorSet();
    this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.interpolator = new PathInterpolator(0.33f, 0f, 0.2f, 1f);

    this.alpha = 0;
    this.scale = 0f;

    this.watchData = watchData;

    this.handColor = watchData.getHandsColor().color;
    this.backgroundColor = watchData.getComplicationColor().color;
    this.isDark = watchData.getComplicationColor().dark;

    // An unknown name only logs a warning and falls back to the hour dial.
    if (complicationName.equals("circle_hour")) {
      this.chronographIndex = 0;
    } else if (complicationName.equals("circle_min")) {
      this.chronographIndex = 1;
    } else if (complicationName.equals("circle_sec")) {
      this.chronographIndex = 2;
    } else {
      Logger.warn(TAG, "wrong complication passed");
      this.chronographIndex = 0;
    }
  }

  @Override
  public void onDataChanged(DataEvent dataEvent, DataEvent2 dataEvent2) {
    // Any of the three tick keys moves the hand, though bindTachymeter registers only the one
    // matching this dial. A status change moves it only when the status becomes 0, so the hand
    // snaps to the model's reset reading.
    if (dataEvent.getKey() == DataKey.TACHYMETER_MILLISECOND
            || dataEvent.getKey() == DataKey.TACHYMETER_MINUTE_SECOND
            || dataEvent.getKey() == DataKey.TACHYMETER_HOUR_0_11_MINUTE) {
      updateHandOrientation();
    } else if (dataEvent.getKey() == DataKey.TACHYMETER_STATUS && tachymeterData.getStatus() == 0) {
      updateHandOrientation();
    }
  }

  /**
   * Cycles the model by its current status: 0 starts, 1 pauses, 2 stops. Any other status changes
   * nothing, but the flash still plays.
   */
  public void onTapped() {
    Logger.debug(TAG, "complication chronograph tapped ");
    Logger.debug(TAG, "Tachymeter Status : " + tachymeterData.getStatus());
    if (tachymeterData.getStatus() == 0) {
      tachymeterData.start();

    } else if (tachymeterData.getStatus() == 1) {
      tachymeterData.pause();

    } else if (tachymeterData.getStatus() == 2) {
      tachymeterData.stop();
    }

    playAnimationIfNormal();
  }

  /**
   * Both observed color indexes land here. The value is ignored and colors are re-read from
   * watchData.
   */
  @Override
  public void onChanged(Integer value) {
    handColor = watchData.getHandsColor().color;
    backgroundColor = watchData.getComplicationColor().color;
    isDark = watchData.getComplicationColor().dark;
    updateImages();
  }

  /**
   * Fills a circle of radius width / 2 at the widget center. canvas.scale scales about (0, 0), so
   * at scale 0.95 a center of 46 is drawn at 43.7 and the circle also shifts toward the top-left.
   * save and restore keep the scale from leaking into later drawing.
   */
  @Override
  public void onDraw(Canvas canvas) {
    canvas.save();

    Path path = new Path();
    path.reset();

    int centerX = width / 2;
    int centerY = height / 2;
    int radius = width / 2;

    paint.setStyle(Paint.Style.FILL);
    paint.setColor(Color.parseColor("#FFFFFFFF"));
    paint.setAlpha(alpha);

    path.addCircle(centerX, centerY, radius, Path.Direction.CW);

    canvas.scale(scale, scale);
    canvas.drawPath(path, paint);

    canvas.restore();
  }

  public final void bindTachymeter() {
    // The model is requested under one fixed name for every dial index.
    tachymeterData = (TachymeterData) DataManager.getInstance().getModel(ModelType.TACHYMETER, "SimpleClassic_Tachymeter");
    DataBinder.bind(tachymeterData, displayMode);

    // Each dial listens only to its own tick key plus the status key. onDestroy removes the same
    // pairs.
    switch (chronographIndex) {
      case 0:
        tachymeterData.addListener(DataKey.TACHYMETER_HOUR_0_11_MINUTE, this);
        break;

      case 1:
        tachymeterData.addListener(DataKey.TACHYMETER_MINUTE_SECOND, this);
        break;

      case 2:
        tachymeterData.addListener(DataKey.TACHYMETER_MILLISECOND, this);
        break;
    }

    tachymeterData.addListener(DataKey.TACHYMETER_STATUS, this);
  }

  public final void playAnimationIfNormal() {
    if (displayMode == DisplayMode.NORMAL && isVisible()) {
      animatorSet.start();
    }
  }

  /**
   * Returns early before bindTachymeter has run. Hour times 30 gives 12 steps per turn. Minute
   * times 12 gives 30 minutes per turn, so minute 15 gives 180 degrees. Second times 6 gives 60
   * steps per turn.
   */
  public final void updateHandOrientation() {
    if (tachymeterData == null) {
      return;
    }

    float angle;
    switch (chronographIndex) {
      case 0:
        angle = tachymeterData.getHour() * 30.0f;
        break;

      case 1:
        angle = tachymeterData.getMinute() * 6.0f * 2.0f;
        break;

      case 2:
        angle = tachymeterData.getSecond() * 6.0f;
        break;

      default:
        throw new IllegalStateException("Unexpected value: " + chronographIndex);
    }
    // Outside normal, non-ambient display the hand is pinned at 0. For example, second 20 gives
    // 120 degrees in normal mode but 0 in ambient.
    float actualOrientation = (displayMode == DisplayMode.NORMAL && !isAmbient()) ? angle : 0f;
    handWidget.setOrientation(actualOrientation);
  }

  /**
   * Needs the widgets built in onCreate. The hand and pivot share the hand color.
   */
  public final void updateImages() {
    if (isDark) {
      dialWidget.setImage(imageLoader.load(DARK_IMAGE_PATHS[chronographIndex]));
    } else {
      dialWidget.setImage(imageLoader.load(LIGHT_IMAGE_PATHS[chronographIndex]));
    }

    backgroundWidget.setColor(backgroundColor);

    handWidget.setColor(handColor);
    pivotWidget.setColor(handColor);
  }

  @Override
  public void onAnimationState(boolean ambient, boolean fromUser, ArrayList<Animator> animatorArrayList) {
    super.onAnimationState(ambient, fromUser, animatorArrayList);
    if (ambient) {
      // In ambient mode the pivot image is shown and the hand is hidden. Outside it, the two are
      // swapped.
      handWidget.setVisible(false);
      pivotWidget.setVisible(true);
    } else {
      handWidget.setVisible(true);
      pivotWidget.setVisible(false);
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();
    bindTachymeter();

    Logger.info(TAG, "onCreate()" + displayMode);
    originX = ComplicationItem.previewBounds.left;
    originY = ComplicationItem.previewBounds.top;
    width = ComplicationItem.previewSize.getWidth();
    height = ComplicationItem.previewSize.getHeight();

    // Fixed pixel layout: a 14-wide hand at x 39 has its center column at x 46, and its pivot is
    // set at the hand's center, (7, 46).
    handX = 39;
    handY = 0;
    handWidth = 14;
    handHeight = 92;

    handTinter = new ImageTinter(context, new Size(handWidth, handHeight));
    rootWidget = createFaceWidget();
    rootWidget.setGeometry(originX, originY, width, height);

    imageLoader = new BitmapLoader(context);

    backgroundWidget = new ImageWidget();
    // The background extends 2 pixels past each edge of the complication box.
    backgroundWidget.setGeometry(-2, -2, width + 4, height + 4);
    backgroundBitmap = imageLoader.load("Simple_classic/simple_classic_chronograph_bg_small.png");
    backgroundWidget.setImage(backgroundBitmap);
    rootWidget.add(backgroundWidget);

    // Added after the background and before the dial, so the flash circle sits under the dial and
    // hand.
    canvasWidget = new CanvasWidget(this);
    canvasWidget.setGeometry(0, 0, width, height);
    rootWidget.add(canvasWidget);

    dialWidget = new ImageWidget();
    dialWidget.setGeometry(0, 0, width, height);
    rootWidget.add(dialWidget);

    handWidget = new ImageWidget();
    handWidget.setGeometry(handX, handY, handWidth, handHeight);
    handWidget.setImage(handTinter.tint(imageLoader.load("Simple_classic/simple_classic_chronograph_hands_small.png")));
    handWidget.setPivot(handWidth / 2, handHeight / 2);
    rootWidget.add(handWidget);

    pivotWidget = new ImageWidget();
    pivotWidget.setGeometry(handX, handY, handWidth, handHeight);
    pivotWidget.setImage(handTinter.tint(imageLoader.load("Simple_classic_aod/simple_classic_chronograph_hands_pivot_small.png")));
    rootWidget.add(pivotWidget);
    // Hidden until onAnimationState reports ambient mode.
    pivotWidget.setVisible(false);

    updateImages();
    updateHandOrientation();

    // Both color indexes notify onChanged, which re-applies the dial image and the colors.
    watchData.getComplicationIndex().addObserver(this);
    watchData.getHandsIndex().addObserver(this);

    setBounds(ComplicationItem.previewBounds);
    setType(ComplicationType.NONE);
    setName("Chronograph");

    scaleAnimator.setDuration(350);
    scaleAnimator.setInterpolator(interpolator);
    scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        scale = (float) valueAnimator.getAnimatedValue();
      }
    });

    alphaAnimator.setDuration(100);
    alphaAnimator.setInterpolator(interpolator);
    alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        alpha = (int) valueAnimator.getAnimatedValue();
      }
    });

    fadeOutAnimator.setDuration(400);
    // The fade waits 350 ms, the length of the scale animation. Alpha rises for 100 ms, holds at
    // 26 until 350 ms, then falls to 0 by 750 ms. Both alpha animators write the same field.
    fadeOutAnimator.setStartDelay(350);
    fadeOutAnimator.setInterpolator(interpolator);
    fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        alpha = (int) valueAnimator.getAnimatedValue();
      }
    });

    animatorSet.playTogether(scaleAnimator, alphaAnimator, fadeOutAnimator);
  }

  @Override
  public void onDestroy() {
    Logger.info(TAG, "onDestroy()" + displayMode);
    super.onDestroy();

    // end() jumps the animators to their final values, so alpha ends at 0.
    if (animatorSet.isRunning()) {
      animatorSet.end();
    }

    if (watchData != null) {
      watchData.getComplicationIndex().removeObserver(this);
      watchData.getHandsIndex().removeObserver(this);
      watchData = null;
    }

    if (tachymeterData != null) {
      // Destroying a dial stops the tachymeter before its listeners are removed.
      tachymeterData.stop();
      switch (chronographIndex) {
        case 0:
          tachymeterData.removeListener(DataKey.TACHYMETER_HOUR_0_11_MINUTE, this);
          break;

        case 1:
          tachymeterData.removeListener(DataKey.TACHYMETER_MINUTE_SECOND, this);
          break;

        case 2:
          tachymeterData.removeListener(DataKey.TACHYMETER_MILLISECOND, this);
          break;
      }

      tachymeterData.removeListener(DataKey.TACHYMETER_STATUS, this);
      tachymeterData = null;

    }
  }
}
