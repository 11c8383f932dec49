package com.lb.library.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.lb.library.R;
import com.lb.library.dialog.CommenMaterialDialog;
import com.lb.library.dialog.CommenMaterialDialog.CommenMaterialParams;

/**
 * Dialog used to display prompt to user when the app is missing a permission, and the user may need
 * to go to the app settings UI to grant permission.
 */
public class AppSettingsDialog {

  static final String EXTRA_APP_SETTINGS = "extra_app_settings";

  /**
   * Used by build() when no request code, or a non-positive one, was set. The settings result
   * comes back to the host's onActivityResult with this code.
   */
  public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;

  private Object mActivityOrFragment;
  private Context mContext;
  private final CommenMaterialParams mDialogParams;
  private final int mRequestCode;
  private final int mIntentFlags;

  /**
   * Private constructor to set all fields for this instance.
   */
  private AppSettingsDialog(@NonNull Object activityOrFragment, CommenMaterialParams dialogParams,
      int requestCode, int intentFlags) {
    setActivityOrFragment(activityOrFragment);
    this.mDialogParams = dialogParams;
    this.mRequestCode = requestCode;
    this.mIntentFlags = intentFlags;
  }

  /**
   * Store field for either Activity or Fragment, based on which one was used to construct the
   * {@link AppSettingsDialog}.
   */
  private void setActivityOrFragment(Object activityOrFragment) {
    this.mActivityOrFragment = activityOrFragment;

    // Set the context based on the base Activity or Fragment context
    if (activityOrFragment instanceof Activity) {
      mContext = (Activity) activityOrFragment;
    } else if (activityOrFragment instanceof Fragment) {
      // A support Fragment supplies getContext() and a framework Fragment supplies getActivity().
      // Either returns null while the fragment is not attached.
      mContext = ((Fragment) activityOrFragment).getContext();
    } else if (activityOrFragment instanceof android.app.Fragment) {
      mContext = ((android.app.Fragment) activityOrFragment).getActivity();
    } else {
      // Only an Activity or one of the two Fragment types is accepted; anything else fails at
      // construction.
      throw new IllegalStateException("Unknown object: " + activityOrFragment);
    }
  }

  /**
   * Start the given intent for a result which corresponds to the {@code #mRequestCode}.
   */
  private void startForResult(Intent intent) {
    // Start for result using the correct method based on the original object type.
    if (mActivityOrFragment instanceof Activity) {
      ((Activity) mActivityOrFragment).startActivityForResult(intent, mRequestCode);
    } else if (mActivityOrFragment instanceof Fragment) {
      ((Fragment) mActivityOrFragment).startActivityForResult(intent, mRequestCode);
    } else if (mActivityOrFragment instanceof android.app.Fragment) {
      ((android.app.Fragment) mActivityOrFragment).startActivityForResult(intent, mRequestCode);
    }
  }

  /**
   * Show the dialog, wait for user input, and redirect to the settings screen if the user
   * consents.
   *
   */
  public void show() {
    // The dialog is handed to the holder activity through IntentData, not as an intent extra. The
    // result is delivered to the object that built this dialog.
    Intent intent = AppSettingsDialogHolderActivity.createShowDialogIntent(mContext, this);
    startForResult(intent);
  }

  void dismissDialog() {
    // The cast requires mContext to be an Activity, otherwise a ClassCastException is thrown.
    CommenMaterialDialog.dismissDialogInActivity((Activity) mContext);
  }

  /**
   * The holder activity adds these flags to the intent that opens the app settings screen.
   */
  int getIntentFlags() {
    return mIntentFlags;
  }

  /**
   * get the dialog params for the app setting dialog
   */
  public CommenMaterialParams getDialogParams() {
    return mDialogParams;
  }

  /**
   * Builder for an {@link AppSettingsDialog}.
   */
  public static class Builder {

    // Required params
    private final Object mActivityOrFragment;
    private final Context mContext;

    // Optional parameters
    private CommenMaterialParams mDialogParams;
    /**
     * -1 means not set. build() replaces any value <= 0 with DEFAULT_SETTINGS_REQ_CODE.
     */
    private int mRequestCode = -1;
    private boolean mOpenInNewTask = false;

    /**
     * Classes that extend {@link Builder} will need to reference a Context, in order to load
     * resources from their base class.
     *
     * @param activity an activity that hosts the permissions request. This will also receive
     *        results from the settings screen when launched.
     */
    public Builder(@NonNull Activity activity) {
      mActivityOrFragment = activity;
      mContext = activity;
    }

    /**
     * Classes that extend {@link Builder} will need to reference a Context, in order to load
     * resources from their base class.
     *
     * @param fragment a Fragment that hosts the permissions request. This will also receive results
     *        from the settings screen when launched.
     */
    public Builder(@NonNull android.app.Fragment fragment) {
      mActivityOrFragment = fragment;
      // If the fragment is not attached, mContext is null and build() fails when it loads the
      // default strings.
      mContext = fragment.getActivity();
    }

    /**
     * Classes that extend {@link Builder} will need to reference a Context, in order to load
     * resources from their base class.
     *
     * @param fragment a Fragment that hosts the permissions request. This will also receive results
     *        from the settings screen when launched.
     */
    public Builder(@NonNull Fragment fragment) {
      mActivityOrFragment = fragment;
      mContext = fragment.getContext();
    }

    /**
     * Set the params for the settings dialog.
     */
    @NonNull
    public Builder setDialogParams(CommenMaterialParams params) {
      this.mDialogParams = params;
      return this;
    }

    /**
     * Set the request code to use when launching the app settings screen for result, to pass to
     * {@link Activity#startActivityForResult(Intent, int)} or {@link Fragment#startActivityForResult(Intent,
     * int)}. Default value is {@link AppSettingsDialog#DEFAULT_SETTINGS_REQ_CODE}.
     */
    @NonNull
    public Builder setRequestCode(int requestCode) {
      this.mRequestCode = requestCode;
      return this;
    }

    /**
     * Set whether to have the resulting Activity open in a new task. This corresponds to setting
     * the {@value Intent#FLAG_ACTIVITY_NEW_TASK} intent flag. Defaults to {@code false}.
     */
    @NonNull
    public Builder setOpenInNewTask(boolean openInNewTask) {
      this.mOpenInNewTask = openInNewTask;
      return this;
    }

    /**
     * Build the AppSettingsDialog object from this {@link Builder}'s parameters.
     */
    @NonNull
    public AppSettingsDialog build() {

      // If not given, build default
      if (mDialogParams == null) {
        // Params given by the caller are filled in place, so build() changes that object. Empty
        // text is replaced as well as null text.
        mDialogParams = CommenMaterialParams.getDefault(mContext);
      }
      if (TextUtils.isEmpty(mDialogParams.title)) {
        mDialogParams.title = mContext.getString(R.string.permission_title);
      }
      if (TextUtils.isEmpty(mDialogParams.msg)) {
        mDialogParams.msg = mContext.getString(R.string.permission_storage_ask_again);
      }
      if (TextUtils.isEmpty(mDialogParams.positiveButtonString)) {
        mDialogParams.positiveButtonString = mContext.getString(R.string.permission_open);
      }
      if (TextUtils.isEmpty(mDialogParams.negativeButtonString)) {
        mDialogParams.negativeButtonString = mContext.getString(android.R.string.cancel);
      }
      // Cancelling is disabled so the dialog closes only through its two buttons, and the holder
      // activity always sets a result.
      mDialogParams.cancelable = false;
      mDialogParams.canceledOnTouchOutside = false;

      // Use the default request code if not set
      if (mRequestCode <= 0) {
        mRequestCode = DEFAULT_SETTINGS_REQ_CODE;
      }

      // Build intent flags
      int intentFlags = 0;
      if (mOpenInNewTask) {
        // With this flag the settings screen opens in a new task.
        intentFlags = intentFlags | Intent.FLAG_ACTIVITY_NEW_TASK;
      }

      return new AppSettingsDialog(mActivityOrFragment, mDialogParams, mRequestCode, intentFlags);
    }
  }
}
