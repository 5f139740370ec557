/*
 * Plain file helpers for the SDK's local logs and small text files. addLogToFile and readLog share
 * one file, event.log under <external storage>/<GAME_NAME_PATH>/<package name>/, and both build
 * that path the same way, so entries written by one come back as list items from the other. The
 * read and log methods print IO errors, swallow them and return whatever they have; writeFile
 * passes its IOException to the caller.
 */
package com.gh.platform.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class GHIOUtil {
	/**
	 * 将log写入文件
	 * 
	 * @param context
	 */
	public static void addLogToFile(Context context, boolean isAppend,
			String logInfo) {
		FileWriter fileWriter = null;
		// Target is <external storage>/<GAME_NAME_PATH>/<package>/event.log.
		String filePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ GHConfig.GAME_NAME_PATH
				+ File.separator
				+ context.getPackageName() + File.separator;
		String fileName = filePath + "event.log";
		// mkdirs creates every missing parent folder and just returns false when they already
		// exist, so calling it on each write costs only a check.
		new File(filePath).mkdirs();
		try {
			fileWriter = new FileWriter(fileName, isAppend);// 追加写入
			fileWriter.write(logInfo);
			// Only appended entries get a CRLF; with isAppend false the file is replaced by
			// logInfo alone, with no line end.
			if (isAppend) {
				fileWriter.write("\r\n");
			}
			fileWriter.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * 判断文件存不存在
	 * 
	 * @param fileName
	 */
	public static boolean isFileExist(String path, String fileName) {
		String filePath = path + File.separator + fileName;
		File file = new File(filePath);
		if (file.exists()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 读取CrashLog
	 * 
	 * @param context
	 */
	public static String readCrashLog(Context context, File logFile) {
		BufferedReader log_in_bf = null;
		StringBuffer buf = new StringBuffer();
		try {
			log_in_bf = new BufferedReader(new FileReader(logFile));
			String readLine = null;
			while (true) {
				readLine = log_in_bf.readLine();
				if (readLine == null) {
					break;
				}
				// Blank lines are dropped and each kept line gets a CRLF; a missing or unreadable
				// file returns an empty or partial string.
				if (!readLine.isEmpty()) {
					buf.append(readLine + "\r\n");
				}
			}

			log_in_bf.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return buf.toString();
	}

	/*
	 * 读取文件
	 */
	public static String readFile(String path, String fileName) {
		String filePath = path + File.separator + fileName;
		String res = "";
		try {
			File file = new File(filePath);
			FileInputStream fin = new FileInputStream(file);
			// The buffer is sized by available() and filled by a single read call, then decoded as
			// UTF-8; a missing file returns the empty string set above.
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
			fin.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 从文件中读取log并生成一个List对
	 * 
	 * @param context
	 */
	public static List<String> readLog(Context context) {
		List<String> logList = new ArrayList<String>();
		BufferedReader log_in_bf = null;
		String filePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ GHConfig.GAME_NAME_PATH
				+ File.separator
				+ context.getPackageName() + File.separator;
		String fileName = filePath + "event.log";
		try {
			log_in_bf = new BufferedReader(new FileReader(fileName));
			String readLine = null;
			while (true) {
				readLine = log_in_bf.readLine();
				if (readLine == null) {
					break;
				}
				// Blank lines are skipped, so an entry whose own text contained a line break comes
				// back as several items.
				if (!readLine.isEmpty()) {
					logList.add(readLine);
				}
			}
			log_in_bf.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return logList;
	}

	/*
	 * 写入文件
	 */
	public static void writeFile(String path, String fileName, String content)
			throws IOException {
		File filePathFile = new File(path);
		if (filePathFile == null || (!filePathFile.exists())) {
			filePathFile.mkdirs();
		}
		String filePath = path + File.separator + fileName;
		File file = new File(filePath);
		// createNewFile only matters for a new file; FileOutputStream truncates any existing
		// content, so afterwards the file holds exactly content.
		if (file == null || (!file.exists())) {
			file.createNewFile();
		}
		FileOutputStream fout = new FileOutputStream(file);
		// getBytes() with no argument uses the platform default charset.
		byte[] bytes = content.getBytes();
		fout.write(bytes);
		fout.close();
	}
}
