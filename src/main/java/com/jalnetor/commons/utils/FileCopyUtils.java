package com.jalnetor.commons.utils;

import com.jalnetor.pub.clouds.interfaces.OnProgressListener;
import com.jalnetor.pub.commons.flags.BreakFlag;

import java.io.File;
import java.io.IOException;

public class FileCopyUtils {
	public static void copyDirectoryWithProgress(BreakFlag breakFlag, File src, File dst, OnProgressListener listener) throws IOException {
		StreamUtils.copyDirectoryWithProgress(breakFlag, src, dst, listener);
	}
}
