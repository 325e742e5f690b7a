/*
 * Manages the app's working files under a folder named by APP_FOLDER_NAME. getAppDir picks and
 * caches the base location. ensureAppDir and createAppFile create the folder and files, and
 * getSessionFile and getIndexedSessionFile place files in a subfolder named by
 * AppInsight.getSessionID(). deleteRecursively underlies the delete helpers. The rest reads and
 * writes whole files as strings and writes bitmaps as PNG files into the external files directory.
 */
package com.melvotra.android.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;

import com.melvotra.android.AppInsight;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils2 {
	private static final String APP_FOLDER_NAME = "melvotra";
	/**
	 * Filled on the first getAppDir call and never reset.
	 */
	private static File appDirCache = null;

	FileUtils2() {
	}

	/**
	 * Works depth first: each subdirectory is emptied by recursion, then each child and finally
	 * the given file or directory itself are deleted. Delete results are ignored, so a failure
	 * leaves the remaining entries in place.
	 */
	public static void deleteRecursively(File file) {
		if (!file.exists())
			return;
		File[] contents = file.listFiles();
		// listFiles() returns null for plain files
		if (contents != null) {
			for (int i = 0; i < contents.length; i++) {
				if (contents[i].isDirectory())
					deleteRecursively(contents[i]);
				contents[i].delete();
			}
		}
		file.delete();
	}

	/**
	 * mkdirs also creates missing parents. Its result is ignored, so the returned directory may
	 * not exist.
	 */
	private static File getOrCreateSubDir(File appDir, String sessionID) {
		File subDir = new File(appDir, sessionID);
		if (!subDir.exists()) {
			subDir.mkdirs();
		}

		return subDir;

	}

	public static void deleteDirectory(File dir) {
		if (dir != null && dir.exists() && dir.isDirectory())
			deleteRecursively(dir);
	}

	public static String getFileExtension(File file) {
		String fileName = file.getName();
		// A dot at position 0 marks a hidden name, not an extension. For example, ".bashrc" gives
		// "", "a.tar.gz" gives "gz" and "readme" gives "".
		if (fileName.lastIndexOf(".") == -1 || fileName.lastIndexOf(".") == 0)
			return "";
		else
			return fileName.substring(fileName.lastIndexOf(".") + 1);
	}

	public static String readFileToString(File file) {
		try {
			ByteArrayOutputStream ous = null;
			InputStream ios = null;
			try {
				// Reads the whole file into memory in 1 KB chunks and decodes it with the platform
				// default charset. Returns null when the file cannot be opened or read.
				byte[] buffer = new byte[1024];
				ous = new ByteArrayOutputStream();
				ios = new BufferedInputStream(new FileInputStream(file));
				int read = 0;
				while ((read = ios.read(buffer, 0, buffer.length)) != -1) {
					ous.write(buffer, 0, read);
				}
				return ous.toString();
			} catch (IOException e) {
				AppLog.logStackTrace(e);
			} finally {
				try {
					if (ios != null)
						ios.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (ous != null)
						ous.close();
				} catch (IOException e) {
					AppLog.logStackTrace(e);
				}
			}

		} catch (Exception e) {
			AppLog.logStackTrace(e);
		}

		return null;
	}

	public static File createAppFile(String fileName) {
		File appDir = getAppDir();
		if (!appDir.exists()) {
			appDir.mkdir();
		}

		// mkdir creates only the last level, and any old file is deleted. The File is returned
		// even when createNewFile fails; that failure is logged.
		File file = new File(appDir, fileName);
		if (file.exists()) {
			file.delete();
		}

		try {
			AppLog.debug("create file:" + file.getAbsolutePath());
			file.createNewFile();
		} catch (IOException e) {
			AppLog.error("create file failed:" + e);
			e.printStackTrace();
		}

		return file;
	}

	public static boolean isExternalStorageAvailable() {
		if (Environment.getExternalStorageState() != null
			&& Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	public static Drawable getAppIcon() {
		Context context = AppContext.getContext();
		ApplicationInfo applicationInfo = context.getApplicationInfo();
		Drawable d = applicationInfo.loadIcon(context.getPackageManager());
		return d;
	}

	public static File getSessionFile(String fileName) {

		// Unlike createAppFile, an existing file keeps its content and only a missing file is
		// created. The folder comes from the current session ID, so calls in different sessions
		// give different files.
		File sessionDir = getOrCreateSubDir(getAppDir(), AppInsight.getSessionID());
		File resultFile = new File(sessionDir, fileName);
		if (!resultFile.exists()) {
			try {
				resultFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return resultFile;
	}

	public static File getIndexedSessionFile(String fileName, int index) {
		File result = getAppDir();
		// The index is appended after a dash, so ("trace", 3) names the file "trace-3".
		String id = fileName + "-" + index;
		File sessionDir = getOrCreateSubDir(result, AppInsight.getSessionID());
		File resultFile = new File(sessionDir, id);
		if (!resultFile.exists()) {
			try {
				resultFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return resultFile;

	}

	public static void deleteContents(File path) {
		// The children are removed through deleteRecursively and then path itself, so the
		// directory does not survive. A plain file is simply deleted.
		if (path != null && path.exists()) {
			if (path.isDirectory()) {
				for (String child : path.list())
					deleteRecursively(new File(path, child));
			}

			path.delete();
		}
	}

	public static void ensureAppDir() throws IOException {
		File appDir = getAppDir();
		if (!appDir.exists()) {
			// mkdirs can return false when the folder appeared in the meantime. The check below
			// therefore throws only when the folder is still missing or is not a directory.
			if (appDir.mkdirs()) {
				AppLog.info("Created base directory: %s", APP_FOLDER_NAME);
			} else {
				if (!appDir.exists() || !appDir.isDirectory()) {
					throw new IOException("Cannot create appsee folder");
				}
			}

		}
	}

	public static File getAppDir() {
		if (appDirCache == null) {
			Context context = AppContext.getContext();
			File baseDir = isExternalStorageAvailable() ? context.getExternalFilesDir("")
				: (Build.VERSION.SDK_INT >= 21) ? context.getNoBackupFilesDir()
				: context.getFilesDir();
			appDirCache = new File(String.format("%s%s%s", baseDir, File.separator, APP_FOLDER_NAME));
		}
		return appDirCache;
	}

	public static String getAppFilesPath(Context context) {
		String path = "";
		// Unlike getAppDir, there is no no-backup branch and no app folder suffix: the plain
		// external or internal files directory path is returned.
		if (isExternalStorageAvailable())
			path += context.getExternalFilesDir("").getAbsolutePath();
		else
			path += context.getFilesDir().getAbsolutePath();

		return path;
	}


	public static void saveBitmap(Bitmap bitmap) {
		File f = AppContext.getContext().getExternalFilesDir("");
		long timeStamp = System.currentTimeMillis();
		// The name is the current time in milliseconds with no extension. PNG is lossless, so the
		// quality value 50 does not change the output.
		f = new File(f, "" + timeStamp);
		AppLog.debug("write bitmap to file:" + f.getAbsolutePath());
		try {
			FileOutputStream fOut = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.PNG, 50, fOut);
			fOut.flush();
			fOut.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void saveVideoBitmap(Bitmap bitmap) {
		File f = AppContext.getContext().getExternalFilesDir("");
		long timeStamp = System.currentTimeMillis();
		// Same steps as saveBitmap but with a "video-" prefix. Quality 90 likewise has no effect
		// for PNG.
		f = new File(f, "video-" + timeStamp);
		AppLog.debug("write video bitmap to file:" + f.getAbsolutePath());
		try {
			FileOutputStream fOut = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
			fOut.flush();
			fOut.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void compressToMaxSize(Bitmap bitmap, int maxSize) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		//参数100表示不压缩
		int options = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
		options -= 5;
		// Quality steps down by 5 from 100 until the JPEG size in whole kilobytes is at most
		// maxSize, or quality 5 has been tried. Integer division floors the size: with maxSize
		// 100, 103,000 bytes counts as 100 KB and ends the loop.
		while (baos.toByteArray().length / 1024 > maxSize) {
			//重置baos即清空baos
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
			if (options <= 5) {
				//最小压缩到5%
				break;
			}
			options -= 5;
		}
	}

	public static void writeStringToFile(File file, String text) {
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(file);
			// Replaces any existing content. getBytes uses the platform default charset.
			os.write(text.getBytes());
		} catch (Exception e) {
			AppLog.logStackTrace(e);
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					AppLog.logStackTrace(e);
				}
			}
		}
	}
}
