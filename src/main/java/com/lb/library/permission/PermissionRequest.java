/*
 * Describes one runtime-permission request: the PermissionHelper for its host, the permissions,
 * the request code and the params of the dialog shown with it. Instances are made only through
 * Builder, whose build fills in default dialog text and makes the dialog non-cancelable. The
 * permission array is cloned on the way in and again on the way out, so no caller can change the
 * stored list. Equality and hashing use only the permissions, in order, and the request code.
 */
package com.lb.library.permission;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;
import android.support.annotation.Size;
import android.support.v4.app.Fragment;

import com.lb.library.R;
import com.lb.library.dialog.CommenMaterialDialog.CommenMaterialParams;
import com.lb.library.permission.helper.PermissionHelper;

import java.util.Arrays;

public final class PermissionRequest {

  @NonNull
  private final PermissionHelper mHelper;

  @NonNull
  private final String[] mPerms;

  private final int mRequestCode;

  private final CommenMaterialParams mParams;

  private PermissionRequest(@NonNull PermissionHelper helper, @NonNull String[] perms,
      int requestCode, CommenMaterialParams params) {
    this.mHelper = helper;
    // Cloning here is what protects the array; Builder itself keeps the caller's varargs array as
    // given.
    this.mPerms = perms.clone();
    this.mRequestCode = requestCode;
    this.mParams = params;
  }

  @NonNull
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  public PermissionHelper getHelper() {
    return mHelper;
  }

  @NonNull
  public String[] getPerms() {
    return mPerms.clone();
  }

  public int getRequestCode() {
    return mRequestCode;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;
    PermissionRequest that = (PermissionRequest) o;
    // The helper and the dialog params are ignored here, so two requests with the same permissions
    // in the same order and the same code compare equal even from different hosts. The order
    // matters: {A,B} does not equal {B,A}.
    return Arrays.equals(mPerms, that.mPerms) && mRequestCode == that.mRequestCode;
  }

  @Override
  public int hashCode() {
    int result = Arrays.hashCode(mPerms);
    result = 31 * result + mRequestCode;
    return result;
  }

  @Override
  public String toString() {
    // mParams is never null for instances created by build, so this toString call has a value to
    // work on.
    return "PermissionRequest{" + "mHelper=" + mHelper + ", mPerms=" + Arrays.toString(mPerms)
        + ", mRequestCode=" + mRequestCode + ", mParams='" + mParams.toString() + '}';
  }

  public CommenMaterialParams getDialogParams() {
    return mParams;
  }

  /**
   * Easy builder for {@link PermissionRequest}.
   */
  public static final class Builder {
    private final PermissionHelper mHelper;
    private final String[] mPerms;
    private final int mRequestCode;

    private CommenMaterialParams mParams;

    public Builder(@NonNull Activity activity, int requestCode,
        @NonNull @Size(min = 1) String... perms) {
      mHelper = PermissionHelper.newInstance(activity);
      mRequestCode = requestCode;
      mPerms = perms;
    }

    public Builder(@NonNull Fragment fragment, int requestCode,
        @NonNull @Size(min = 1) String... perms) {
      mHelper = PermissionHelper.newInstance(fragment);
      mRequestCode = requestCode;
      mPerms = perms;
    }

    public Builder(@NonNull android.app.Fragment fragment, int requestCode,
        @NonNull @Size(min = 1) String... perms) {
      mHelper = PermissionHelper.newInstance(fragment);
      mRequestCode = requestCode;
      mPerms = perms;
    }

    /**
     * The params object given here is changed in place by build, so any object shared with other
     * code receives the same defaults and loses cancelability.
     */
    public Builder setDialogParams(CommenMaterialParams params) {
      this.mParams = params;
      return this;
    }

    @NonNull
    public PermissionRequest build() {

      // If not given, build default
      if (mParams == null) {
        mParams = CommenMaterialParams.getDefault(mHelper.getContext());
      }
      // Only null fields get defaults; an empty string set by the caller is kept as it is.
      if (mParams.title == null) {
        mParams.title = mHelper.getContext().getString(R.string.permission_title);
      }
      if (mParams.msg == null) {
        mParams.msg = mHelper.getContext().getString(R.string.permission_storage_ask);
      }
      if (mParams.positiveButtonString == null) {
        mParams.positiveButtonString = mHelper.getContext().getString(android.R.string.ok);
      }
      if (mParams.negativeButtonString == null) {
        mParams.negativeButtonString = mHelper.getContext().getString(android.R.string.cancel);
      }

      // Both flags are forced off, so the dialog can be closed only through one of its buttons.
      mParams.cancelable = false;
      mParams.canceledOnTouchOutside = false;

      return new PermissionRequest(mHelper, mPerms, mRequestCode, mParams);
    }
  }
}
