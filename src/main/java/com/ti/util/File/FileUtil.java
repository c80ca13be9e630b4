package com.ti.util.File;

import java.io.File;

public class FileUtil {

	/**
	 * True when a file, not a folder, is at the given path.
	 */
	public static boolean fileExist(String fileName) {
		// A relative name resolves against the working directory, not the user's home.
		return new File(fileName).isFile();
	}

}
