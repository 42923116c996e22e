/*
 * Builds DiskSpace readings for the external storage and for the data directory.
 */
package com.fentenix.device;

import android.os.Environment;

public final class StorageUtil {
	public static DiskSpace getExternalDiskSpace() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// Unmounted external storage gives null instead of a reading.
			return null;
		}
		return DiskSpace.fromFile(Environment.getExternalStorageDirectory());
	}

	public static DiskSpace getInternalDiskSpace() {
		return DiskSpace.fromFile(Environment.getDataDirectory());
	}
}
