package app.mode;

/**
 * Where a face is shown: on the watch itself, in the customization screen on the watch, or in the
 * companion app's customization.
 */
public enum DisplayMode {
    NORMAL,
    CUSTOMIZATION,
    COMPANION_CUSTOMIZATION
}
