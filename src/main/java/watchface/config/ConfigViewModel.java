package watchface.config;

/**
 * State of the customization screen shared with its observers: the item chosen by touch.
 */
public class ConfigViewModel {
    private final EventData<String> selectedItem = new EventData<>();

    /** Events carrying the id of the item chosen by touch. */
    public EventData<String> getSelectedItem() {
        return selectedItem;
    }

    public void select(String id) {
        selectedItem.post(id);
    }
}
