/*
 * Tests EasyPermissions.requestPermissions with an activity host and a support fragment host. When
 * the package manager says a rationale is due, a dialog comes first. Accepting it requests the
 * permissions and calls onRationaleAccepted. Refusing it calls onRationaleDenied and then
 * onPermissionsDenied with every permission. Hosts append each callback to a log that is compared
 * exactly, so the order and the request codes are checked too.
 */
package com.lb.library.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.lb.library.dialog.CommenMaterialDialog.CommenMaterialParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EasyPermissionsTest {

    /**
     * Only the second permission is marked as needing a rationale; that one is enough to show the
     * dialog.
     */
    static final String[] PERMS = {"android.permission.CAMERA", "android.permission.READ_CONTACTS"};

    public static class HostActivity extends Activity
            implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {
        /**
         * Each callback appends its name, code and list, so a whole sequence compares as one
         * string.
         */
        final StringBuilder log = new StringBuilder();
        public void onPermissionsDenied(int code, List<String> perms) { log.append("denied" + code + perms); }
        public void onRationaleAccepted(int code) { log.append("accepted" + code); }
        public void onRationaleDenied(int code) { log.append("refused" + code); }
    }

    public static class HostFragment extends Fragment
            implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {
        final StringBuilder log = new StringBuilder();
        public void onPermissionsDenied(int code, List<String> perms) { log.append("denied" + code + perms); }
        public void onRationaleAccepted(int code) { log.append("accepted" + code); }
        public void onRationaleDenied(int code) { log.append("refused" + code); }
    }

    /**
     * A bare params object with only these four texts set, so the dialog shows them instead of
     * defaults.
     */
    private static CommenMaterialParams texts() {
        CommenMaterialParams params = new CommenMaterialParams();
        params.title = "Heading";
        params.msg = "Because";
        params.positiveButtonString = "Grant";
        params.negativeButtonString = "Refuse";
        return params;
    }

    private static void rationaleDue(Activity activity) {
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMS[1], true);
    }

    /** Finds the text in the latest dialog and clicks the view that shows it. */
    static void click(String text) {
        // Idles first so a dialog posted to the main thread is showing. findViewsWithText matches
        // text that contains the search string regardless of case, so "Grant" also finds a button
        // shown as "GRANT". The search must find exactly one view.
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> views = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(text, 1, views.size());
        views.get(0).performClick();
    }

    @Test
    public void rationaleAcceptedRequestsThePermissions() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        rationaleDue(activity);
        EasyPermissions.requestPermissions(
                new PermissionRequest.Builder(activity, 7, PERMS).setDialogParams(texts()).build());

        click("Heading");
        click("Because");
        // Nothing has been requested before the rationale is accepted.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        click("Grant");
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(PERMS, request.requestedPermissions);
        assertEquals(7, request.requestCode);
        assertEquals("accepted7", activity.log.toString());
    }

    @Test
    public void noRationaleAsksAtOnceAndRefusedRationaleDeniesAll() {
        HostActivity other = Robolectric.buildActivity(HostActivity.class).setup().get();
        EasyPermissions.requestPermissions(new PermissionRequest.Builder(other, 8, PERMS).build());
        assertArrayEquals(PERMS, shadowOf(other).getLastRequestedPermission().requestedPermissions);
        shadowOf(Looper.getMainLooper()).idle();
        // Without a due rationale, no dialog appears, even after posted work runs.
        assertNull(ShadowDialog.getLatestDialog());

        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        rationaleDue(activity);
        EasyPermissions.requestPermissions(
                new PermissionRequest.Builder(activity, 7, PERMS).setDialogParams(texts()).build());
        click("Refuse");
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // A refused rationale requests nothing and reports refused before denied with the full
        // list.
        assertEquals("refused7denied7" + List.of(PERMS), activity.log.toString());
    }

    @Test
    public void supportFragmentHostGetsTheRationaleAndItsCallbacks() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HostFragment fragment = new HostFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "host").commit();
        // Runs the commit now so the fragment is attached before it is used as the host.
        activity.getSupportFragmentManager().executePendingTransactions();
        rationaleDue(activity);

        EasyPermissions.requestPermissions(new PermissionRequest.Builder(fragment, 9, PERMS).build());
        // With no dialog params set, the default rationale texts appear.
        click("Storage access to save");
        click("OK");
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(PERMS, request.requestedPermissions);
        // The support FragmentActivity puts the fragment's index above the low eight bits of the
        // code, so only those bits are compared.
        assertEquals(9, request.requestCode & 0xff);

        // The rationale is still due, so a second request shows the dialog again; this time it is
        // cancelled.
        EasyPermissions.requestPermissions(new PermissionRequest.Builder(fragment, 9, PERMS).build());
        click("Cancel");
        // The log holds both requests in order: the accepted first one, then the refused and
        // denied second one.
        assertEquals("accepted9refused9denied9" + List.of(PERMS), fragment.log.toString());
    }
}
