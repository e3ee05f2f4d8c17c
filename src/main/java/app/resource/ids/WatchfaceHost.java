package app.resource.ids;

/**
 * The owner of a watch face that is not run by an engine (e.g. the customization screen): the
 * face asks it to redraw.
 */
public interface WatchfaceHost {
    void onNeedToUpdate();
}
