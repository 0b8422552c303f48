/*
 * Copies a stream into a file under Cache.path in 4 KB blocks, creating the folder first; the
 * output is always closed, while the input is left open for the caller.
 */
package com.renlator.bookprice.utils;

import com.renlator.bookprice.Cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
	/**
	 * Writes the stream to Cache.path + fileName and returns the file.
	 */
	public File write2SDFromInput(String fileName, InputStream input) throws IOException {
		File dir = new File(Cache.path);
		dir.mkdirs();
		File file = new File(dir, fileName);
		FileOutputStream output = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = input.read(buffer)) != -1) {
				output.write(buffer, 0, n);
			}
		} finally {
			output.close();
		}
		return file;
	}
}
