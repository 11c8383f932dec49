/*
 * Shows a permission's rationale as a non-cancelable dialog in a framework fragment. newInstance
 * packs the request code, permissions and dialog params into the arguments bundle. onCreateDialog
 * unpacks them, finds the host's callbacks and lets the config build the dialog, whose buttons go
 * to the click listener.
 */
package com.lb.library.permission;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import com.lb.library.dialog.CommenMaterialDialog.CommenMaterialParams;
import com.lb.library.permission.EasyPermissions.PermissionCallbacks;
import com.lb.library.permission.EasyPermissions.RationaleCallbacks;

/**
 * {@link DialogFragment} (framework fragments) that shows the rationale dialog for a permission
 * request.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class RationaleDialogFragment extends DialogFragment {

  /**
   * PermissionHelper shows this fragment under this tag in the host's fragment manager.
   */
  public static final String TAG = "RationaleDialogFragment";

  public static RationaleDialogFragment newInstance(int requestCode, @NonNull String[] permissions,
      @NonNull CommenMaterialParams params) {
    RationaleDialogFragment dialogFragment = new RationaleDialogFragment();
    // The data travels in the arguments, not in fields, because the system keeps the arguments
    // when it recreates the fragment through its no-argument constructor.
    dialogFragment.setArguments(
        new RationaleDialogConfig(params, requestCode, permissions).toBundle());
    return dialogFragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Otherwise the fragment makes the dialog cancelable again; it closes only through a button.
    setCancelable(false);
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // The host's callbacks: the parent fragment when it implements them, else the activity.
    Fragment parent = getParentFragment();
    // A null parent fails both checks, so a top-level dialog uses the activity. A parent that
    // implements only RationaleCallbacks is still chosen, which leaves the permission callbacks
    // null even if the activity implements them.
    Object host = parent instanceof PermissionCallbacks || parent instanceof RationaleCallbacks
        ? parent : getActivity();
    PermissionCallbacks permissionCallbacks =
        host instanceof PermissionCallbacks ? (PermissionCallbacks) host : null;
    RationaleCallbacks rationaleCallbacks =
        host instanceof RationaleCallbacks ? (RationaleCallbacks) host : null;

    RationaleDialogConfig config = new RationaleDialogConfig(getArguments());
    RationaleDialogClickListener clickListener =
        new RationaleDialogClickListener(this, config, permissionCallbacks, rationaleCallbacks);
    return config.createDialog(getActivity(), clickListener);
  }
}
