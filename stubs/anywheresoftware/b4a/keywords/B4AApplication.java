/*
 * Stand-in for B4A's Application keyword: the app's package, version code and version name.
 */
package anywheresoftware.b4a.keywords;

import android.content.pm.PackageInfo;

import anywheresoftware.b4a.BA;

public class B4AApplication {
	private static PackageInfo info() throws Exception {
		return BA.applicationContext.getPackageManager().getPackageInfo(getPackageName(), 0);
	}

	public static String getPackageName() {
		return BA.applicationContext.getPackageName();
	}

	public static int getVersionCode() throws Exception {
		return info().versionCode;
	}

	public static String getVersionName() throws Exception {
		return info().versionName;
	}
}
