package com.lb.library.permission.helper;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.lb.library.dialog.CommenMaterialDialog.CommenMaterialParams;
import com.lb.library.permission.RationaleDialogFragment;
import com.lb.library.permission.RationaleDialogFragmentCompat;

/**
 * Asks for permissions on behalf of its host, an Activity, a support Fragment or a framework
 * Fragment, each through the host's own methods.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class PermissionHelper {

  private final Object mHost;

  private PermissionHelper(@NonNull Object host) {
    mHost = host;
  }

  @NonNull
  public static PermissionHelper newInstance(Activity host) {
    return new PermissionHelper(host);
  }

  @NonNull
  public static PermissionHelper newInstance(Fragment host) {
    return new PermissionHelper(host);
  }

  @NonNull
  public static PermissionHelper newInstance(android.app.Fragment host) {
    return new PermissionHelper(host);
  }

  /**
   * The host activity, or the fragment's context (null while the fragment is not attached).
   */
  public Context getContext() {
    if (mHost instanceof Activity) {
      return (Activity) mHost;
    } else if (mHost instanceof Fragment) {
      return ((Fragment) mHost).getContext();
    } else {
      return ((android.app.Fragment) mHost).getActivity();
    }
  }

  /**
   * Show the rationale dialog first when the system says one is due for any of the permissions,
   * otherwise ask the system directly.
   */
  public void requestPermissions(int requestCode, @NonNull String[] perms,
      @NonNull CommenMaterialParams params) {
    if (shouldShowRationale(perms)) {
      showRequestPermissionRationale(requestCode, perms, params);
    } else {
      directRequestPermissions(requestCode, perms);
    }
  }

  /**
   * Ask the system for the permissions, without a rationale. The result goes to the host's
   * onRequestPermissionsResult.
   */
  public void directRequestPermissions(int requestCode, @NonNull String... perms) {
    if (mHost instanceof Activity) {
      ActivityCompat.requestPermissions((Activity) mHost, perms, requestCode);
    } else if (mHost instanceof Fragment) {
      ((Fragment) mHost).requestPermissions(perms, requestCode);
    } else {
      ((android.app.Fragment) mHost).requestPermissions(perms, requestCode);
    }
  }

  /**
   * True when the system says a rationale should be shown for at least one of the permissions.
   */
  private boolean shouldShowRationale(@NonNull String... perms) {
    for (String perm : perms) {
      if (shouldShowRequestPermissionRationale(perm)) {
        return true;
      }
    }
    return false;
  }

  private boolean shouldShowRequestPermissionRationale(String perm) {
    if (mHost instanceof Activity) {
      return ActivityCompat.shouldShowRequestPermissionRationale((Activity) mHost, perm);
    } else if (mHost instanceof Fragment) {
      return ((Fragment) mHost).shouldShowRequestPermissionRationale(perm);
    } else {
      return ((android.app.Fragment) mHost).shouldShowRequestPermissionRationale(perm);
    }
  }

  /**
   * Show the rationale dialog in a dialog fragment of the host's kind: a support fragment for a
   * FragmentActivity or a support Fragment, a framework fragment otherwise.
   */
  private void showRequestPermissionRationale(int requestCode, @NonNull String[] perms,
      @NonNull CommenMaterialParams params) {
    if (mHost instanceof FragmentActivity) {
      RationaleDialogFragmentCompat.newInstance(requestCode, perms, params)
          .show(((FragmentActivity) mHost).getSupportFragmentManager(),
              RationaleDialogFragmentCompat.TAG);
    } else if (mHost instanceof Activity) {
      RationaleDialogFragment.newInstance(requestCode, perms, params)
          .show(((Activity) mHost).getFragmentManager(), RationaleDialogFragment.TAG);
    } else if (mHost instanceof Fragment) {
      RationaleDialogFragmentCompat.newInstance(requestCode, perms, params)
          .show(((Fragment) mHost).getChildFragmentManager(), RationaleDialogFragmentCompat.TAG);
    } else {
      RationaleDialogFragment.newInstance(requestCode, perms, params)
          .show(((android.app.Fragment) mHost).getChildFragmentManager(),
              RationaleDialogFragment.TAG);
    }
  }
}
