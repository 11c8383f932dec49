package com.lb.library.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.RestrictTo;

import com.lb.library.IntentData;
import com.lb.library.dialog.CommenMaterialDialog;
import com.lb.library.dialog.CommenMaterialDialog.CommenMaterialParams;

/**
 * A transparent activity that shows an {@link CommenMaterialDialog}, and then goes to the app settings
 * screen where the user can change application details, including permissions.
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class AppSettingsDialogHolderActivity extends Activity implements
    DialogInterface.OnClickListener {

  private static final String TAG = "AppSettingsDialogHolderActivity";

  /**
   * Used only between this activity and the settings screen. The caller's request code is the one
   * used to launch this activity.
   */
  private static final int APP_SETTINGS_RC = 7534;

  private AppSettingsDialog mAppSettingsDialog;

  private int mIntentFlags;

  /**
   * Create a new {@link Intent} that can open this activity.
   *
   * @param context the context for the intent.
   * @param appSettingsDialog the {@link AppSettingsDialog} that contains all necessary fields to
   *        build this activity.
   * @return an intent that will launch this activity.
   */
  public static Intent createShowDialogIntent(Context context,
      AppSettingsDialog appSettingsDialog) {
    final Intent intent = new Intent(context, AppSettingsDialogHolderActivity.class);
    // The dialog is stored in IntentData under TAG, not in the intent extras. onCreate reads it
    // back under the same key.
    IntentData.addIntentData(TAG, appSettingsDialog);
    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Get the dialog stored in IntentData
    mAppSettingsDialog = (AppSettingsDialog) IntentData.getIntentData(TAG, true);
    // With no stored dialog, finish with RESULT_CANCELED so the caller still receives a result.
    if (mAppSettingsDialog == null) {
      setResult(RESULT_CANCELED);
      finish();
      return;
    }

    mIntentFlags = mAppSettingsDialog.getIntentFlags();

    // Show dialog immediately, no need to wait for onResume.
    final CommenMaterialParams dialogParams = mAppSettingsDialog.getDialogParams();
    // Both buttons are routed to onClick here, which replaces any listeners set in the caller's
    // params.
    dialogParams.mPositiveListener = this;
    dialogParams.mNegativeListener = this;
    CommenMaterialDialog.showCommenDialog(this, dialogParams);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Dismissing on destroy keeps the dialog window from outliving this activity.
    CommenMaterialDialog.dismissDialogInActivity(this);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    CommenMaterialDialog.dismissDialogInActivity(this);
    if (which == DialogInterface.BUTTON_POSITIVE) {
      // Create app settings intent
      final Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
          .setData(Uri.fromParts("package", getPackageName(), null));
      // These are the flags built by AppSettingsDialog.Builder, for example
      // FLAG_ACTIVITY_NEW_TASK.
      intent.addFlags(mIntentFlags);

      // Show
      startActivityForResult(intent, APP_SETTINGS_RC);
    } else if (which == DialogInterface.BUTTON_NEGATIVE) {

      // Canceled reauthorization
      setResult(Activity.RESULT_CANCELED);
      finish();
    } else {
      // Any button other than positive or negative, such as neutral, throws.
      throw new IllegalStateException("Unknown button type: " + which);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The settings result and its data are passed through to the caller unchanged.
    setResult(resultCode, data);
    finish();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Stores the dialog again so that a recreated activity can read it in onCreate.
    IntentData.addIntentData(TAG, mAppSettingsDialog);
    super.onSaveInstanceState(outState);
  }
}
