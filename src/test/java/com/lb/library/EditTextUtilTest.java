/*
 * Robolectric tests of EditTextUtil: a length limit that cuts input and shows a toast, and text
 * reading that trims and may drop separators.
 */
package com.lb.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditTextUtilTest {

    @Test
    public void overLongInputIsCutAndTheToastShowsTheLimit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText editText = new EditText(activity);
        EditTextUtil.observerMaxLength(editText, 5);

        // Text set longer than the limit is cut to its first five characters.
        editText.setText("abcdefg");
        assertEquals("abcde", editText.getText().toString());

        // Appending at the limit is refused, and the toast names the limit.
        editText.append("x");
        assertEquals("abcde", editText.getText().toString());
        assertEquals("You can enter at most 5 characters", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void getTextTrimsAndDropsSeparatorsUnlessKept() {
        EditText editText = new EditText(Robolectric.buildActivity(Activity.class).setup().get());
        editText.setText("  a/b  ");
        assertEquals("a/b", EditTextUtil.getText(editText, true));
        // With false the slash is removed as well, giving "ab"; text left empty after trimming and
        // removal gives null.
        assertEquals("ab", EditTextUtil.getText(editText, false));
        editText.setText(" / ");
        assertNull(EditTextUtil.getText(editText, false));
    }
}
