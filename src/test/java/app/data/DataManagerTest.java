/*
 * Checks DataManager's model cache. Each ModelType yields a DataModel that is created on the first
 * request and returned again on later calls. Some types map to classes in other packages. Passing
 * a name along with the type selects a separately cached instance of that type.
 */
package app.data;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.watchface.simple.classic.core.model.AlarmModel;
import com.samsung.android.watch.watchface.data.ModelHealth;
import watchface.model.WorldClockModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataManagerTest {

    @Test
    public void everyTypeHasOneLazyModelAndNamedInstancesAreApart() {
        DataManager manager = DataManager.getInstance();
        // Loops over every enum constant, so a type added without a model fails here with the
        // type's name as the message.
        for (ModelType type : ModelType.values()) {
            Object model = manager.getModel(type);
            assertTrue(type.name(), model instanceof DataModel);
            // A repeated call must return the same object, not a new equal one.
            assertSame(model, manager.getModel(type));
        }
        assertTrue(manager.getModel(ModelType.ALARM) instanceof AlarmModel);
        assertTrue(manager.getModel(ModelType.HEALTH) instanceof ModelHealth);
        assertTrue(manager.getModel(ModelType.WORLDCLOCK) instanceof WorldClockModel);

        Object named = manager.getModel(ModelType.TACHYMETER, "SimpleClassic_Tachymeter");
        assertTrue(named instanceof TachymeterData);
        assertSame(named, manager.getModel(ModelType.TACHYMETER, "SimpleClassic_Tachymeter"));
        // The named instance is cached apart from the unnamed instance of the same type.
        assertNotSame(named, manager.getModel(ModelType.TACHYMETER));
    }
}
