package com.lb.library.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsDialogTest {

    /** Shows the dialog from a new activity and starts the holder activity it asks for. */
    private static Activity showHolder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new AppSettingsDialog.Builder(activity).build().show();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE, started.requestCode);
        return Robolectric.buildActivity(AppSettingsDialogHolderActivity.class, started.intent)
                .setup().get();
    }

    private static void click(String text) {
        ArrayList<View> views = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(text, 1, views.size());
        views.get(0).performClick();
    }

    @Test
    public void positiveOpensTheAppSettingsScreen() {
        Activity holder = showHolder();
        click("Permission needed");
        click("Storage access was denied. Open the app settings to grant it.");
        click("Open settings");
        Intent settings = shadowOf(holder).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:org.cocos2dx.lua", settings.getDataString());
    }

    @Test
    public void negativeOrNoStoredDialogFinishesCanceled() {
        Activity holder = showHolder();
        click("Cancel");
        assertTrue(holder.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(holder).getResultCode());

        Activity empty = Robolectric.buildActivity(AppSettingsDialogHolderActivity.class).setup().get();
        assertTrue(empty.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
    }
}
