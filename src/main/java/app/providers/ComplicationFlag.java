package app.providers;

/**
 * Marks a complication that needs a feature of the watch or another app. Each flag is its own bit.
 */
public enum ComplicationFlag {
    BIA(1),
    BIXBY(1 << 1),
    BP(1 << 2),
    ECG(1 << 3),
    FEELING_TEMPERATURE(1 << 4),
    FINEDUST(1 << 5),
    MESSAGES(1 << 6),
    SPO2(1 << 7),
    STRESS(1 << 8),
    SUNRISE_SUNSET(1 << 9),
    ULTRA_FINEDUST(1 << 10);

    private final int flag;

    ComplicationFlag(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }
}
