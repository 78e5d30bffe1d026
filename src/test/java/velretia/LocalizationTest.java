/*
 * Checks that Localization selects a language column by name regardless of case, keeps the spaces
 * inside quoted texts, and returns an unknown key unchanged. backToEnglish resets the language
 * after every test because it is static state shared with other test classes.
 */
package velretia;

import static org.junit.Assert.assertEquals;

import grapple.ui.Localization;

import org.junit.After;
import org.junit.Test;

/** Localization reads loca.csv from the current directory. */
public class LocalizationTest {

    @After
    public void backToEnglish() {
        Localization.setLanguage("English");
    }

    @Test
    public void readsTheColumnOfTheChosenLanguage() {
        Localization.setLanguage("Deutsch");
        assertEquals(2, Localization.getLanguageIndex());
        assertEquals("Optionen", Localization.translate("MENU_OPTIONS"));
        // The lower-case name selects the same column as English, index 1.
        Localization.setLanguage("english");
        assertEquals(1, Localization.getLanguageIndex());
        assertEquals("Options", Localization.translate("MENU_OPTIONS"));
    }

    @Test
    public void quotesKeepTheSpacesOfAText() {
        Localization.setLanguage("English");
        // The leading and trailing spaces survive only because these texts are quoted in the file.
        assertEquals("Old record: ", Localization.translate("LEVEL_END_OLD_RECORD"));
        assertEquals(" completed!", Localization.translate("LEVEL_END_COMPLETED"));
    }

    @Test
    public void aKeyItLacksShowsAsItself() {
        Localization.setLanguage("English");
        assertEquals("NO_SUCH_TEXT_KEY", Localization.translate("NO_SUCH_TEXT_KEY"));
    }
}
