/*
 * Stand-in for the support library's PermissionChecker, which Dexter 5 calls: hands on to androidx.
 */
package android.support.v4.content;

import android.content.Context;

public class PermissionChecker {

    public static int checkSelfPermission(Context context, String permission) {
        return androidx.core.content.PermissionChecker.checkSelfPermission(context, permission);
    }
}
