/*
 * Robolectric tests for the material message and list dialogs and for the static cache of shown
 * dialogs. Each test builds an activity, fills a params object and shows the dialog through a
 * static show method. It then takes the shown dialog from ShadowDialog and inspects or clicks the
 * views found by a recursive walk of the window's decor view. The cache test idles the main looper
 * after each show, then dismisses dialogs by activity, by tag and all at once.
 */
package com.lb.library.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lb.library.dialog.CommenMaterialDialog.CommenMaterialParams;
import com.lb.library.dialog.CommenMaterialListDialog.CommenMaterialListParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommenDialogTest {

    /**
     * Depth-first walk that adds the view itself when it is a type, then visits each child in
     * child order, so results come in tree order. The same list is filled and returned, so callers
     * pass a fresh one each time.
     */
    private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /**
     * Clicks every TextView whose text matches exactly, not just the first, so a label that
     * appears twice would be clicked twice.
     */
    private static void click(Dialog dialog, String text) {
        for (TextView view : find(dialog.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>())) {
            if (text.contentEquals(view.getText())) {
                view.performClick();
            }
        }
    }

    private static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        for (TextView view : find(dialog.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>())) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    @Test
    public void listDialogShowsItemsReportsClicksAndAButtonWithoutListenerDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommenMaterialListParams params = CommenMaterialListParams.getDefault(activity, Arrays.asList("One", "Two"));
        params.title = "Pick";
        params.negativeButtonString = "Cancel";
        // One-element arrays let the lambdas write results back; -1 means no item was clicked.
        final int[] clicked = {-1};
        params.mOnItemClickListener = (parent, view, position, id) -> clicked[0] = position;
        final int[] dismissed = {0};
        params.mOnDismissListener = dialog -> dismissed[0]++;

        CommenMaterialListDialog.showCommenListDialog(activity, params);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button was set as "Cancel" but is looked for as "CANCEL", the text the
        // dialog actually shows.
        assertTrue(texts(dialog).containsAll(Arrays.asList("Pick", "CANCEL")));
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class, new ArrayList<ListView>()).get(0);
        assertEquals(2, list.getAdapter().getCount());
        // getView builds the row for index 1 straight from the adapter; the row is a TextView
        // showing the second item.
        assertEquals("Two", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());

        // performItemClick with position 1 reaches mOnItemClickListener, which stores that
        // position.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(1, clicked[0]);

        // The negative button has no listener of its own, so clicking it dismisses the dialog and
        // fires the dismiss listener exactly once.
        click(dialog, "CANCEL");
        assertFalse(dialog.isShowing());
        assertEquals(1, dismissed[0]);

        // An empty item list still yields a dialog that shows.
        CommenMaterialListDialog.showCommenListDialog(activity, CommenMaterialListParams.getDefault(activity, new ArrayList<String>()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void messageDialogShowsTitleMessageAndButtonsAndCallsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommenMaterialParams params = CommenMaterialParams.getDefault(activity);
        params.title = "Title";
        params.msg = "Message";
        params.positiveButtonString = "Ok";
        params.negativeButtonString = "No";
        final int[] which = {0};
        // Stores the button constant the dialog passes in, checked against BUTTON_POSITIVE below.
        params.mPositiveListener = (dialog, button) -> which[0] = button;

        CommenMaterialDialog.showCommenDialog(activity, params);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Exact list: the dialog shows no other text, and the title and message come before the
        // negative and then the positive button.
        assertEquals(Arrays.asList("Title", "Message", "NO", "OK"), texts(dialog));

        click(dialog, "OK");
        assertEquals(DialogInterface.BUTTON_POSITIVE, which[0]);
        // A listener on the button leaves the dismissing to it.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void theCacheDismissesByActivityByTagAndAll() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        // message() idles after each show, so shown dialogs 0, 1 and 2 match the order a, b, c.
        CommenMaterialParams a = message(first, "a");
        message(first, "b");
        message(second, "c");
        Dialog dialogA = ShadowDialog.getShownDialogs().get(0);
        Dialog dialogB = ShadowDialog.getShownDialogs().get(1);
        Dialog dialogC = ShadowDialog.getShownDialogs().get(2);

        // Only the dialog shown for second is closed; those of first stay up.
        CommenBaseDialog.dismissDialogInActivity(second);
        assertFalse(dialogC.isShowing());
        assertTrue(dialogA.isShowing() && dialogB.isShowing());

        // The tag comes from the params together with the activity they were shown in, and it
        // closes only dialog a.
        CommenBaseDialog.dismissDialogWithTag(a.getTag(first));
        assertFalse(dialogA.isShowing());
        assertTrue(dialogB.isShowing());

        shadowOf(Looper.getMainLooper()).idle();
        CommenBaseDialog.dismissAll();
        assertFalse(dialogB.isShowing());
    }

    /**
     * Shows a message dialog and runs posted main-thread work. It returns the params so a caller
     * can compute the dialog's tag.
     */
    private static CommenMaterialParams message(Activity activity, String msg) {
        CommenMaterialParams params = CommenMaterialParams.getDefault(activity);
        params.msg = msg;
        CommenMaterialDialog.showCommenDialog(activity, params);
        shadowOf(Looper.getMainLooper()).idle();
        return params;
    }
}
