/*
 * Tests AppSettingsDialog. show() does not display anything itself: it starts a holder activity
 * for result, and the holder shows the dialog from its intent. The positive button opens the
 * system app-details settings screen. Cancelling, or starting the holder without dialog data,
 * finishes it with RESULT_CANCELED. The click helper comes from EasyPermissionsTest.
 */
package com.lb.library.permission;

import static com.lb.library.permission.EasyPermissionsTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsDialogTest {

    /** Shows the dialog from a new activity and starts the holder activity it asks for. */
    private static ActivityController<AppSettingsDialogHolderActivity> showHolder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new AppSettingsDialog.Builder(activity).build().show();
        // The started intent is reused to build the holder, so the holder receives the same extras
        // that show() put in.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE, started.requestCode);
        return Robolectric.buildActivity(AppSettingsDialogHolderActivity.class, started.intent).setup();
    }

    @Test
    public void positiveOpensTheAppSettingsScreen() {
        // Turning the screen recreates the holder, which shows the dialog again.
        Activity holder = showHolder().recreate().get();
        assertFalse(holder.isFinishing());
        // click asserts that exactly one view shows the text, so clicking the title and message
        // checks that both are present.
        click("Permission needed");
        click("Storage access was denied. Open the app settings to grant it.");
        click("Open settings");
        Intent settings = shadowOf(holder).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent carries a package: URI that names the app.
        assertEquals("package:org.cocos2dx.lua", settings.getDataString());
    }

    @Test
    public void negativeOrNoStoredDialogFinishesCanceled() {
        Activity holder = showHolder().get();
        click("Cancel");
        assertTrue(holder.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(holder).getResultCode());

        // Without the intent from show(), the holder has no dialog to show and finishes at once.
        Activity empty = Robolectric.buildActivity(AppSettingsDialogHolderActivity.class).setup().get();
        assertTrue(empty.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
    }
}
