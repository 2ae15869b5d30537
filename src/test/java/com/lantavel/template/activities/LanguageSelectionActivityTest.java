/*
 * Opens LanguageSelectionActivity through the settings screen's language row and picks languages
 * up to the limit of four, then saves them. It reopens the screen with the same intent and checks
 * that the lang_ flags were read back into the static map, the selection count and the row
 * backgrounds. row() and open() serve the whole test.
 */
package com.lantavel.template.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantavel.template.HostKeyboard;
import com.lantavel.template.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LanguageSelectionActivityTest {

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so only rows
     * bound on the test screen can be used.
     */
    private static TextView row(LanguageSelectionActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.language_list);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.lang_text_item);
    }

    private static LanguageSelectionActivity open(Intent intent) {
        LanguageSelectionActivity activity = Robolectric.buildActivity(LanguageSelectionActivity.class, intent).setup().get();
        // Idling lets the list's layout pass run, so its rows exist before row() is called.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void atMostFourLanguagesAreSavedAndShownAgain() {
        HostKeyboard.set(true, true);
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        settings.findViewById(R.id.language_selection_layout).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        LanguageSelectionActivity activity = open(intent);
        assertEquals("English (en)", row(activity, 0).getText().toString());
        assertEquals(R.drawable.list_item_bg_sel, shadowOf(row(activity, 0).getBackground()).getCreatedFromResId());

        // English starts selected, so rows 1 to 3 bring the count to four. The click on row 4 is
        // then refused with the max-4 toast, and that row keeps its plain background.
        for (int position = 1; position <= 4; position++) {
            row(activity, position).performClick();
        }
        assertEquals(activity.getString(R.string.select_max_4_lang), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.list_item_bg, shadowOf(row(activity, 4).getBackground()).getCreatedFromResId());
        // Deselecting English frees a place, so row 4 can now be selected and four languages stay
        // chosen.
        row(activity, 0).performClick();
        row(activity, 4).performClick();
        activity.findViewById(R.id.save_languages).performClick();
        assertTrue(activity.isFinishing());

        LanguageSelectionActivity.checkedLanguagesArray.clear();
        LanguageSelectionActivity reopened = open(intent);
        // onCreate rebuilds the map and the count from the saved lang_ flags, so these values show
        // what Save wrote.
        assertEquals(4, LanguageSelectionActivity.numberOfSelectedLanguages);
        assertFalse(LanguageSelectionActivity.checkedLanguagesArray.get("en"));
        assertTrue(LanguageSelectionActivity.checkedLanguagesArray.get("it"));
        assertEquals(R.drawable.list_item_bg_sel, shadowOf(row(reopened, 4).getBackground()).getCreatedFromResId());
        // The header's back button only finishes the screen, without saving.
        reopened.findViewById(R.id.header).findViewById(R.id.back_button).performClick();
        assertTrue(reopened.isFinishing());
    }
}
