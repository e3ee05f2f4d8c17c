/*
 * Shows one exercise icon, chosen by the exercise type string given at construction, over a tinted
 * background in the preview complication slot. During onCreate the type is looked up in
 * exerciseIconPaths to find the image path. The widget tree is then built, tinted from the
 * ColorStorage's complication color and dark flag, and subscribed to the storage's complication
 * index. Each index change re-reads both values and recolors through updateColors, which needs the
 * widgets from onCreate. onDestroy unsubscribes and clears the storage reference.
 */
package app.watchface.complication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.samsung.android.watch.watchface.simpleclassic.R;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

import java.util.HashMap;

import app.base.ComplicationBase;
import app.mode.DisplayMode;
import watchface.simpleclassic.ColorStorage;
import watchface.simpleclassic.ComplicationItem;
import app.util.BitmapLoader;
import app.util.Logger;
import androidx.wear.watchface.Observer;

public class ExerciseComplication extends ComplicationBase implements Observer<Integer> {

    private static final String TAG = "ComplicationExercise";

    public FaceWidget rootWidget;

    public ImageWidget backgroundWidget;
    public ImageWidget iconWidget;

    public Bitmap backgroundBitmap;
    public Bitmap iconBitmap;

    public BitmapLoader imageLoader;

    public int iconX, iconY;
    public int iconWidth, iconHeight;
    public int iconColor;

    public int complicationLeft, complicationTop;
    public int complicationWidth, complicationHeight;

    public ColorStorage themeProvider;
    public int color;
    public Boolean isDarkTheme;
    /**
     * Key into exerciseIconPaths; read once, in onCreate, so changing it later does not swap the
     * icon.
     */
    public String exerciseType;

    /**
     * Stores the type but loads nothing; the icon path is resolved when onCreate runs.
     */
    public ExerciseComplication(Context context, DisplayMode displayMode, ColorStorage themeProvider, String exerciseType) {
        super(context, TAG, displayMode);
        this.themeProvider = themeProvider;
        color = themeProvider.getComplicationColor().color;
        isDarkTheme = themeProvider.getComplicationColor().dark;
        this.exerciseType = exerciseType;
    }

    @Override
    public void onChanged(Integer complicationIndex) {
        color = themeProvider.getComplicationColor().color;
        isDarkTheme = themeProvider.getComplicationColor().dark;
        updateColors();
    }

    /**
     * The background takes the stored color directly, while the icon gets the dark or light
     * complication color depending on isDarkTheme, which is unboxed and so must be non-null.
     */
    public final void updateColors() {
        backgroundWidget.setColor(color);
        if (isDarkTheme) {
            iconColor = context.getColor(R.color.complication_dark_color);
        } else {
            iconColor = context.getColor(R.color.complication_light_color);
        }
        iconWidget.setColor(iconColor);
    }

    /**
     * Double-brace initialization builds an anonymous HashMap subclass whose initializer block
     * fills the entries. As an instance field initializer it runs right after the super
     * constructor call, so the map is complete before the constructor body and onCreate. Sixteen
     * keys share fourteen images: "circle_exerciselist" and "circle_other_workout" both map to the
     * other-workout image, and "circle_running" and "circle_exercise_running" both map to the
     * running image.
     */
    public HashMap<String, String> exerciseIconPaths = new HashMap<String, String>() {{
        put("circle_bike", "Simple_classic/Complications icon/Exercise icon/informative_analog_ic_bike.png");
        put("circle_cycling", "Simple_classic/Complications icon/Exercise icon/informative_analog_ic_exercise_cycling.png");
        put("circle_elliptical", "Simple_classic/Complications icon/Exercise icon/informative_analog_ic_exercise_elliptical.png");
        put("circle_hiking", "Simple_classic/Complications icon/Exercise icon/informative_analog_ic_exercise_hiking.png");
        put("circle_exerciselist", "Simple_classic/Complications icon/Exercise icon/informative_analog_ic_exercise_other_workout.png");
        put("circle_other_workout", "Simple_classic/Complications icon/Exercise icon/informative_analog_ic_exercise_other_workout.png");
        put("circle_running", "Simple_classic/Complications icon/Exercise icon/informative_analog_ic_exercise_running.png");
        put("circle_exercise_running", "Simple_classic/Complications icon/Exercise icon/informative_analog_ic_exercise_running.png");
        put("circle_treadmill", "Simple_classic/Complications icon/Exercise icon/informative_analog_ic_exercise_treadmill.png");
        put("circle_workout", "Simple_classic/Complications icon/Exercise icon/informative_analog_ic_exercise_workout.png");
        put("circle_swimming", "Simple_classic/Complications icon/Exercise icon/informative_analog_ic_exercise_swimming.png");

        // The remaining entries follow the same key-to-asset-path pattern; a new type needs a key
        // here and a matching asset.
        put("circle_circuit_training", "Simple_classic/Complications icon/Exercise icon/informative_analog_ic_exercise_circuit_training.png");
        put("circle_weight_machine", "Simple_classic/Complications icon/Exercise icon/informative_analog_ic_exercise_weight_machines.png");
        put("circle_running_coach", "Simple_classic/Complications icon/Exercise icon/informative_analog_ic_exercise_running_coach.png");
        put("circle_swimming_outside", "Simple_classic/Complications icon/Exercise icon/informative_analog_ic_exercise_swimming_outside.png");
        put("circle_walking", "Simple_classic/Complications icon/Exercise icon/informative_analog_ic_exercise_walking.png");
    }};

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG, "onCreate" + displayMode);

        Rect bounds = ComplicationItem.previewBounds;
        complicationLeft = bounds.left;
        complicationTop = bounds.top;
        complicationWidth = ComplicationItem.previewSize.getWidth();
        complicationHeight = ComplicationItem.previewSize.getHeight();

        // The 48px icon square begins 22px in on both axes and ends at 70.
        iconX = 22;
        iconY = 22;
        iconWidth= 48;
        iconHeight = 48;

        rootWidget = createFaceWidget();
        rootWidget.setGeometry(complicationLeft, complicationTop, complicationWidth, complicationHeight);

        imageLoader = new BitmapLoader(context);

        backgroundWidget = new ImageWidget();
        // The background overhangs the root by 2px on every side: a width of 92 gives x from -2 to
        // 94.
        backgroundWidget.setGeometry(-2, -2, complicationWidth+4, complicationHeight+4);
        backgroundBitmap = imageLoader.load("Simple_classic/simple_classic_chronograph_bg_small.png");
        backgroundWidget.setImage(backgroundBitmap);
        rootWidget.add(backgroundWidget);

        iconWidget = new ImageWidget();
        iconWidget.setGeometry(iconX, iconY, iconWidth, iconHeight);
        // HashMap.get returns null for any type not in the map, and that null is then passed to
        // the loader as the path.
        String iconPath = exerciseIconPaths.get(exerciseType);
        iconBitmap = imageLoader.load(iconPath);
        iconWidget.setImage(iconBitmap);
        rootWidget.add(iconWidget);

        // Tint is applied before subscribing, so the widgets are colored once even if the index
        // never changes.
        updateColors();
        // Subscribed only after every widget exists, since onChanged reaches updateColors and its
        // widget calls.
        themeProvider.getComplicationIndex().addObserver(this);
        setBounds(ComplicationItem.previewBounds);
        setType(ComplicationType.NONE);
        setName("Exercise");
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy" + displayMode);
        super.onDestroy();
        // Clearing the reference after unsubscribing makes a repeated onDestroy skip this block.
        if (themeProvider != null) {
            themeProvider.getComplicationIndex().removeObserver(this);
            themeProvider = null;
        }
    }
}
