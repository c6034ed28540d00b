package com.teltalio.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Text files for Logger.
 */
public class FileUtil {

	/** Appends the text as one line to filePath/fileName, making the folder when it is missing. */
	public static void writeTxtToFile(String content, String filePath, String fileName) {
		Writer writer = null;
		try {
			File dir = new File(filePath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// Opening with true appends and creates the file when it is missing. Each call opens
			// and closes the file itself.
			writer = new OutputStreamWriter(new FileOutputStream(new File(dir, fileName), true), "UTF-8");
			writer.write(content);
			writer.write("\r\n");
		} catch (Exception e) {
			// Errors are only printed; the caller cannot tell whether the line was written.
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
