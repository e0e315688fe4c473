/*
 * Extracts every entry of a zip file into a target folder, creating the folder if needed. Each
 * file entry streams through one reused buffer. Any entry whose resolved path would fall outside
 * the folder is rejected.
 */
package com.cydetia.view.other.libs.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压zip文件
 */
public class ZipUtils {

	/**
	 * 把zipFilePath解压到folderPath目录
	 */
	public static void decompressionFile(String zipFilePath, String folderPath) throws IOException {
		File folder = new File(folderPath);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFilePath));
		try {
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File file = new File(folder, entry.getName());
				String folderCanonical = folder.getCanonicalPath();
				String fileCanonical = file.getCanonicalPath();
				// Canonical paths resolve ".." segments, so an entry named ../x fails this prefix
				// test and aborts the whole extraction, leaving earlier entries already written.
				// Adding the separator stops a sibling such as folder2 from counting as inside
				// folder.
				if (!fileCanonical.equals(folderCanonical) && !fileCanonical.startsWith(folderCanonical + File.separator)) {
					throw new IOException("Zip entry is outside the target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// A zip may list files without their directory entries, so parent folders are
				// created here. An existing file at the same path is overwritten.
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					copy(zis, out, buffer);
				} finally {
					out.close();
				}
			}
		} finally {
			zis.close();
		}
	}

	private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
		int len;
		// A ZipInputStream returns -1 at the end of the current entry, not of the whole archive,
		// so this loop copies exactly one entry.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
