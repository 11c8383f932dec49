package com.lb.library.permission;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * Entry point for asking for runtime permissions, with a rationale dialog when the system says
 * one is due.
 */
public class EasyPermissions {

  /**
   * Told when the user turned down the permissions of a request.
   */
  public interface PermissionCallbacks {

    void onPermissionsDenied(int requestCode, List<String> perms);
  }

  /**
   * Told which button of the rationale dialog the user pressed.
   */
  public interface RationaleCallbacks {

    void onRationaleAccepted(int requestCode);

    void onRationaleDenied(int requestCode);
  }

  /**
   * Request the permissions of a built {@link PermissionRequest}. When a rationale should be
   * shown for any of them, the rationale dialog with the request's dialog params shows first;
   * otherwise the system is asked at once.
   */
  public static void requestPermissions(@NonNull PermissionRequest request) {
    request.getHelper().requestPermissions(request.getRequestCode(), request.getPerms(),
        request.getDialogParams());
  }
}
