// Stand-in for easypermissions (pub.devrel.easypermissions): only the members this app calls.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EasyPermissions {

    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The rationale is ignored in this stub, unlike easypermissions, which first shows it in a
     * dialog when the system says one should be shown, and then requests.
     */
    public static void requestPermissions(Activity host, String rationale, int requestCode, String... perms) {
        ActivityCompat.requestPermissions(host, perms, requestCode);
    }

    /**
     * The rationale is ignored here too, as in the activity overload.
     */
    public static void requestPermissions(Fragment host, String rationale, int requestCode, String... perms) {
        host.requestPermissions(perms, requestCode);
    }

    /**
     * Splits the result into granted and denied permissions, tells each PermissionCallbacks
     * receiver, and when all were granted runs the receivers' @AfterPermissionGranted(requestCode)
     * methods.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }

        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                if (!granted.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
            if (!granted.isEmpty() && denied.isEmpty()) {
                runAnnotatedMethods(receiver, requestCode);
            }
        }
    }

    private static void runAnnotatedMethods(Object receiver, int requestCode) {
        for (Class<?> clazz = receiver.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            for (Method method : clazz.getDeclaredMethods()) {
                AfterPermissionGranted annotation = method.getAnnotation(AfterPermissionGranted.class);
                if (annotation != null && annotation.value() == requestCode) {
                    try {
                        method.setAccessible(true);
                        method.invoke(receiver);
                    } catch (Exception e) {
                        throw new RuntimeException("Cannot run " + method, e);
                    }
                }
            }
        }
    }
}
