/*
 * Reports whether every permission result or every requested permission is granted.
 */
package br.com.privadex.pedeaiclient.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

public abstract class PermissionUtils {
	
	public static boolean verifyPermissions(int[] grantResults) {
		
		// An empty result array, such as from a cancelled request, counts as denied.
		if (grantResults.length < 1)
			return false;
		
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		
		return true;
		
	}
	
	public static boolean hasPermissions(Context context, String... permissions) {
		
		// Below Android M permissions are granted at install, so this returns true. It also
		// returns true for a null context or permission list.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
			for (String permission : permissions) {
				if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}

}
