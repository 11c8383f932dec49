/*
 * Handles clicks on the permission rationale dialog. Each constructor picks the host that will
 * request the permissions: the dialog's parent fragment if it has one, otherwise its activity. A
 * positive click reports acceptance and then requests the configured permissions through a
 * PermissionHelper made for that host's type. Any other button reports a rationale denial and a
 * denial of every configured permission. All CommenMaterialDialog dialogs are dismissed before
 * either path runs.
 */
package com.lb.library.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v4.app.Fragment;

import com.lb.library.dialog.CommenMaterialDialog;
import com.lb.library.permission.EasyPermissions.PermissionCallbacks;
import com.lb.library.permission.EasyPermissions.RationaleCallbacks;
import com.lb.library.permission.helper.PermissionHelper;

import java.util.Arrays;

/**
 * All click processing for the rationale dialog, including when the user clicks "continue" and "cancel."
 */
class RationaleDialogClickListener implements DialogInterface.OnClickListener {

  private Object mHost;
  private RationaleDialogConfig mConfig;
  private PermissionCallbacks mCallbacks;
  private RationaleCallbacks mRationaleCallbacks;

  RationaleDialogClickListener(RationaleDialogFragmentCompat compatDialogFragment,
      RationaleDialogConfig config, PermissionCallbacks callbacks,
      RationaleCallbacks rationaleCallbacks) {

    if (compatDialogFragment.getParentFragment() != null) {
      mHost = compatDialogFragment.getParentFragment();
    } else {
      mHost = compatDialogFragment.getActivity();
    }

    mConfig = config;
    mCallbacks = callbacks;
    mRationaleCallbacks = rationaleCallbacks;
  }

  RationaleDialogClickListener(RationaleDialogFragment rationaleDialogFragment,
      RationaleDialogConfig config, PermissionCallbacks callbacks,
      RationaleCallbacks rationaleCallbacks) {
    // Framework Fragment.getParentFragment exists only from API 17 (JELLY_BEAN_MR1), so older
    // devices always use the activity as host.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      if (rationaleDialogFragment.getParentFragment() != null) {
        mHost = rationaleDialogFragment.getParentFragment();
      } else {
        mHost = rationaleDialogFragment.getActivity();
      }
    } else {
      mHost = rationaleDialogFragment.getActivity();
    }

    mConfig = config;
    mCallbacks = callbacks;
    mRationaleCallbacks = rationaleCallbacks;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    CommenMaterialDialog.dismissAll();
    int requestCode = mConfig.requestCode;
    if (which == DialogInterface.BUTTON_POSITIVE) {
      String[] permissions = mConfig.permissions;

      // Notify callbacks
      if (mRationaleCallbacks != null) {
        mRationaleCallbacks.onRationaleAccepted(requestCode);
      }

      // Request permission the correct way
      if (mHost instanceof Fragment) {
        PermissionHelper.newInstance((Fragment) mHost)
            .directRequestPermissions(requestCode, permissions);
      } else if (mHost instanceof android.app.Fragment) {
        PermissionHelper.newInstance((android.app.Fragment) mHost)
            .directRequestPermissions(requestCode, permissions);
      } else if (mHost instanceof Activity) {
        PermissionHelper.newInstance((Activity) mHost)
            .directRequestPermissions(requestCode, permissions);
      } else {
        throw new RuntimeException("Host must be an Activity or Fragment!");
      }
    } else {
      // Every button other than positive, including a neutral one, is treated as a denial.
      if (mRationaleCallbacks != null) {
        mRationaleCallbacks.onRationaleDenied(requestCode);
      }

      notifyPermissionDenied();
    }
  }

  /**
   * Notify a {@link PermissionCallbacks} that the permission was denied
   */
  private void notifyPermissionDenied() {
    if (mCallbacks != null) {
      // The full configured permission list is reported as denied, because the user declined
      // before any permission was requested.
      mCallbacks.onPermissionsDenied(mConfig.requestCode, Arrays.asList(mConfig.permissions));
    }
  }
}
