/*
 * Reads one named text entry from a zip archive, and parses manifest.json from it with Gson.
 * readDataFile finds the entry by walking a ZipInputStream, then readZipFile reads its lines
 * through a ZipFile opened on the same path. The closeSilently overloads release each stream,
 * ignoring null and close errors.
 */
package com.elranex.ogre.data;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ZipFileUtil {
	public static void closeSilently(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (Exception e) {
		}
	}

	public static void closeSilently(ZipFile file) {
		if (file == null) {
			return;
		}
		try {
			file.close();
		} catch (Exception e) {

		}
	}

	/**
	 * readDataFile returns an empty string, not null, when the entry is missing or reading fails;
	 * Gson parses empty text to null, so those cases also end in null.
	 */
	public static Manifest readManifestJson(String path) {
		String strManifest = ZipFileUtil.readDataFile(path, "manifest.json");
		if (strManifest == null) {
			return null;
		}
		try {
			Gson gson = new Gson();
			return gson.fromJson(strManifest.trim(), Manifest.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 从压缩文件中读取文件数据
	 * 
	 * @param pathName
	 * @return
	 */
	public static String readDataFile(String pathName, final String fileName) {
		ZipFile zipFile = null;
		FileInputStream in = null;
		ZipInputStream zsi = null;
		try {
			zipFile = new ZipFile(pathName);
			in = new FileInputStream(pathName);
			zsi = new ZipInputStream(in);
			ZipEntry entry = null;
			String zipFileData = "";
			// Names are compared exactly with the full path inside the archive, and only the first
			// matching file entry is read.
			while ((entry = zsi.getNextEntry()) != null) {
				if (!entry.isDirectory()) {
					if (entry.getName().equals(fileName)) {
						zipFileData = readZipFile(zipFile, entry);
						break;
					}
				}
			}

			return zipFileData;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			ZipFileUtil.closeSilently(zsi);
			ZipFileUtil.closeSilently(in);
			ZipFileUtil.closeSilently(zipFile);
		}
		// Reached only after an IOException, so failures and absent entries both yield an empty
		// string.
		return "";
	}

	/**
	 * 读取压缩文件中的文件
	 * 
	 * @param zipFile
	 *            压缩文件
	 * @param entry
	 *            文件条目
	 * @return 文件内容
	 */
	public static String readZipFile(ZipFile zipFile, ZipEntry entry) {
		StringBuilder sbStream = new StringBuilder();
		InputStream in = null;
		InputStreamReader inReader = null;
		BufferedReader bufReader = null;
		try {
			in = zipFile.getInputStream(entry);
			// No charset is given, so text decodes with the platform default. Each line gets \r\n
			// appended, so content without a final newline still gains one.
			inReader = new InputStreamReader(in);
			bufReader = new BufferedReader(inReader);
			String line = "";
			while ((line = bufReader.readLine()) != null) {
				sbStream.append(line);
				sbStream.append("\r\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			ZipFileUtil.closeSilently(bufReader);
			ZipFileUtil.closeSilently(inReader);
			ZipFileUtil.closeSilently(in);
		}

		return sbStream.toString();
	}
}
