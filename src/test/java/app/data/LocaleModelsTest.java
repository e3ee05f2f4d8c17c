/*
 * Checks that LanguageModel and AltimeterModel follow the default locale. Both models are bound,
 * then the locale is switched and a locale-changed broadcast is sent; each model must then resend
 * its value, the country code and the pressure unit. The second test pins the mapping from locale
 * to unit through the static unitFor. The @After method restores the JVM-wide default locale so it
 * does not carry over into later tests.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.mode.DisplayMode;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocaleModelsTest {
    /**
     * Captured when the test instance is created, before any test changes the locale.
     */
    private final Locale savedLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(savedLocale);
    }

    @Test
    public void localeChangeSendsCountryCodeAndNewPressureUnit() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the models are built, so their first reading is the German one.
        Locale.setDefault(Locale.GERMANY);
        LanguageModel language = new LanguageModel(app);
        AltimeterModel altimeter = new AltimeterModel(app);
        Recorder recorder = new Recorder();
        language.addListener(DataKey.LANGUAGE_COUNTRY_CODE, recorder);
        altimeter.addListener(DataKey.ALTIMETER_UNIT, recorder);
        DataBinder.bind(language, DisplayMode.NORMAL);
        DataBinder.bind(altimeter, DisplayMode.NORMAL);
        // Germany maps to hPa.
        assertEquals("hPa", altimeter.getPressureUnit());

        // Changing the default alone notifies nobody; the broadcast below makes the models reread
        // it.
        Locale.setDefault(Locale.US);
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(recorder.keys.contains(DataKey.LANGUAGE_COUNTRY_CODE));
        assertTrue(recorder.keys.contains(DataKey.ALTIMETER_UNIT));
        assertEquals("US", language.getCountryCode());
        assertEquals("inHg", altimeter.getPressureUnit());
    }

    @Test
    public void pressureUnitFollowsTheRegion() {
        assertEquals("inHg", AltimeterModel.unitFor(Locale.US));
        assertEquals("mmHg", AltimeterModel.unitFor(new Locale("ru", "RU")));
        assertEquals("hPa", AltimeterModel.unitFor(Locale.UK));
        // A locale with only a language and no country also falls back to hPa.
        assertEquals("hPa", AltimeterModel.unitFor(Locale.ENGLISH));
    }
}
