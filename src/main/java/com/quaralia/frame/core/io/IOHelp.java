/*
 * Writes a byte array to a path, replacing any existing file.
 */
package com.quaralia.frame.core.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件读写
 */
public class IOHelp {

	/**
	 * 把字节写入文件，上级目录不存在时创建
	 */
	public static void byte2file(byte[] data, String path) throws IOException {
		File file = new File(path);
		// A bare file name has no parent, so no directory is created.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		}
		finally {
			// The stream is closed even when the write throws, and the exception still reaches the
			// caller.
			out.close();
		}
	}
}
