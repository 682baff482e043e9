/*
 * Returns the root path plus "ccl/files", ending in a slash only when an SD card is present.
 */
package com.fenranex.mccl.image;

public class FileManager {
	public static String getSaveFilePath() {
		if (CommonUtil.hasSDCard()) {
			return CommonUtil.getRootFilePath() + "ccl/files/";
		} else {
			return CommonUtil.getRootFilePath() + "ccl/files";
		}
	}
}
