/*
 * Holds the free and total byte counts of the file system containing a path, filled by fromFile
 * from StatFs. Sizes are block counts times block size, so 1000 available blocks of 4096 bytes
 * give 4096000 free bytes. Any StatFs failure yields zeros instead of an exception.
 */
package com.fentenix.device;

import android.os.StatFs;

import java.io.File;

public class DiskSpace {
	private long freeBytes;
	private long totalBytes;
	private File file;

	public static DiskSpace fromFile(File file) {
		DiskSpace space = new DiskSpace();
		space.setFile(file);
		try {
			StatFs statfs = new StatFs(file.getAbsolutePath());
			long blockSize = statfs.getBlockSize();
			long totalBlocks = statfs.getBlockCount();
			// Counts only the blocks available to apps, not those reserved for root.
			long freeBlocks = statfs.getAvailableBlocks();
			space.setTotalBytes(totalBlocks * blockSize);
			space.setFreeBytes(freeBlocks * blockSize);
		} catch (Exception e) {
			space.setFreeBytes(0);
			space.setTotalBytes(0);
		}
		return space;
	}

	public long getTotalBytes() {
		return totalBytes;
	}

	public void setTotalBytes(long totalBytes) {
		this.totalBytes = totalBytes;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public long getFreeBytes() {
		return freeBytes;
	}

	public void setFreeBytes(long freeBytes) {
		this.freeBytes = freeBytes;
	}

	@Override
	public final String toString() {
		return String.format("[%s : %d / %d]",
				null == file ? "NULL" : file.getAbsolutePath(),
				getFreeBytes(), getTotalBytes());
	}
}
