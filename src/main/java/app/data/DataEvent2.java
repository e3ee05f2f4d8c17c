package app.data;

/** The payload of a change: the new value, a hand angle in degrees and an animation frame count. */
public class DataEvent2 {
    private final float value;
    private final float angle;
    private final int frame;

    public DataEvent2(float value, float angle, int frame) {
        this.value = value;
        this.angle = angle;
        this.frame = frame;
    }

    public float getValue() {
        return value;
    }

    public float getAngle() {
        return angle;
    }

    public int getFrame() {
        return frame;
    }
}
