package com.torrera.util;

import java.io.File;

/** File helpers of the package management screens. */
public class FileManagement {

	/**
	 * 删除文件或目录: a file is deleted, a directory with everything in it.
	 * 
	 * @return false when path does not exist, else true
	 */
	public static boolean deleteAllFilesOfDir(File path) {
		if (!path.exists())
			return false;
		if (path.isFile()) {
			path.delete();
			return true;
		}
		File[] files = path.listFiles();
		for (int i = 0; i < files.length; i++) {
			deleteAllFilesOfDir(files[i]);
		}
		path.delete();
		return true;
	}
}
