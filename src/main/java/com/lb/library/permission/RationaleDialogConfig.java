/*
 * Holds a rationale dialog's texts, request code and permissions, and moves them between the
 * caller's dialog params, a Bundle and a new dialog. The params constructor takes them when the
 * request is made. toBundle and the Bundle constructor must use the same keys so the values
 * survive when a fragment is recreated. createDialog builds the dialog again from default params
 * with only these four texts set, so any other setting on the caller's params is not carried over.
 */
package com.lb.library.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.lb.library.dialog.CommenMaterialDialog;
import com.lb.library.dialog.CommenMaterialDialog.CommenMaterialParams;

/**
 * The request code, permissions and dialog texts of a rationale dialog, carried to its fragment
 * in the fragment's arguments so that a recreated fragment builds the same dialog.
 */
class RationaleDialogConfig {

  /**
   * Keys shared by toBundle and the Bundle constructor. If a key is renamed on only one side, the
   * read gets null, or 0 for the request code.
   */
  private static final String KEY_TITLE = "title";
  private static final String KEY_MSG = "msg";
  private static final String KEY_POSITIVE_BUTTON = "positiveButton";
  private static final String KEY_NEGATIVE_BUTTON = "negativeButton";
  private static final String KEY_REQUEST_CODE = "requestCode";
  private static final String KEY_PERMISSIONS = "permissions";

  String title;
  String msg;
  String positiveButton;
  String negativeButton;
  int requestCode;
  String[] permissions;

  /**
   * Only the four texts are taken from params; the permissions array is kept as passed, not
   * copied.
   */
  RationaleDialogConfig(CommenMaterialParams params, int requestCode, String[] permissions) {
    this.title = params.title;
    this.msg = params.msg;
    this.positiveButton = params.positiveButtonString;
    this.negativeButton = params.negativeButtonString;
    this.requestCode = requestCode;
    this.permissions = permissions;
  }

  /**
   * A key missing from the bundle gives null for a text or the array and 0 for the request code.
   */
  RationaleDialogConfig(Bundle bundle) {
    title = bundle.getString(KEY_TITLE);
    msg = bundle.getString(KEY_MSG);
    positiveButton = bundle.getString(KEY_POSITIVE_BUTTON);
    negativeButton = bundle.getString(KEY_NEGATIVE_BUTTON);
    requestCode = bundle.getInt(KEY_REQUEST_CODE);
    permissions = bundle.getStringArray(KEY_PERMISSIONS);
  }

  Bundle toBundle() {
    Bundle bundle = new Bundle();
    bundle.putString(KEY_TITLE, title);
    bundle.putString(KEY_MSG, msg);
    bundle.putString(KEY_POSITIVE_BUTTON, positiveButton);
    bundle.putString(KEY_NEGATIVE_BUTTON, negativeButton);
    bundle.putInt(KEY_REQUEST_CODE, requestCode);
    bundle.putStringArray(KEY_PERMISSIONS, permissions);
    // The bundle holds only strings, a string array and an int, so it can be saved with the
    // fragment's state.
    return bundle;
  }

  /**
   * Build the message dialog with these texts. Both buttons go to the given listener, and the
   * dialog closes only through them.
   */
  CommenMaterialDialog createDialog(Context context, DialogInterface.OnClickListener listener) {
    // Starting from the defaults gives every setting other than these texts its default value.
    CommenMaterialParams params = CommenMaterialParams.getDefault(context);
    params.title = title;
    params.msg = msg;
    params.positiveButtonString = positiveButton;
    params.negativeButtonString = negativeButton;
    // Turning off both back-cancel and touch-outside means no dismissal can skip the listener.
    params.cancelable = false;
    params.canceledOnTouchOutside = false;
    params.mPositiveListener = listener;
    params.mNegativeListener = listener;
    return new CommenMaterialDialog(context, params);
  }
}
