/*
 * Static helpers that read, write, create, delete and copy files and directories. Each String-path
 * overload wraps the path in a File and delegates to its File overload. deleteFile and copyFile
 * check whether the target is a directory and hand directories to the recursive deleteDir and
 * copyDir. copyDir clears an existing destination before copying, so the result mirrors the source
 * instead of merging into it.
 */
package kr.co.garvetec.util_3gprecorder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;

public class UltraFile {
	public static String readFile (String filePath) throws Exception {
		File srcFile = new File(filePath);
		return readFile(srcFile);
	}

	/**
	 * Reads through FileReader, which uses the platform default charset. A "\n" is appended to
	 * every line, so CRLF line endings become "\n" and a file without a final newline gains one.
	 * An empty file yields "".
	 */
	public static String readFile (File srcFile) throws Exception {

		if (!srcFile.exists())
			throw new Exception("file not found");

		StringBuffer sb = new StringBuffer();
		FileReader fileReader = null;
		BufferedReader buffReader = null;
		try {
			fileReader = new FileReader(srcFile);
			buffReader = new BufferedReader(fileReader);

			for (String oneLine; (oneLine = buffReader.readLine()) != null;)
				sb.append(oneLine + "\n");
		} finally {
			if (buffReader != null)
				try {
					buffReader.close();
				} catch (Exception ignored) {
				}
			if (fileReader != null)
				try {
					fileReader.close();
				} catch (Exception ignored) {
				}
		}
		return sb.toString();
	}

	/**
	 * With appendFlag true, the content is added to the end of the file; with false, the file is
	 * truncated first.
	 */
	public static void writeFile (String filePath, String fileContent, boolean appendFlag) throws Exception {
		FileWriter fileWriter =null ;
		try {
			fileWriter = new FileWriter(filePath, appendFlag);
			fileWriter.write(fileContent);
			fileWriter.flush();
			fileWriter.close();
		} finally {
			if (fileWriter != null)
				try {
					fileWriter.close();
				} catch (Exception ignored) {
				}
		}
	}

	public static void writeFile (File srcFile, String fileContent, boolean appendFlag) throws Exception {
		String filePath = srcFile.getAbsolutePath();
		writeFile(filePath, fileContent, appendFlag);
	}

	public static void createFile (String filePath) throws Exception {
		File newFile = new File(filePath);
		createFile(newFile);
	}

	/**
	 * Finds the parent directory by cutting the absolute path at its last separator and creates
	 * any missing parents. createNewFile then leaves a file that already exists unchanged.
	 */
	public static void createFile (File newFile) throws Exception {
		String filePath = newFile.getAbsolutePath();
		String dirName = filePath.substring(0, filePath.lastIndexOf(File.separator));
		File dirFile = new File(dirName);
		if (!dirFile.exists())
			dirFile.mkdirs();
		newFile.createNewFile();
	}

	public static void createDir (String dirPath) throws Exception {
		File newDir = new File(dirPath);
		newDir.mkdir();
	}

	public static void createDirs (String dirPath) throws Exception {
		File newDirs = new File(dirPath);
		newDirs.mkdirs();
	}

	public static void deleteFile (String filePath) throws Exception {
		File delFile = new File(filePath);
		deleteFile(delFile);
	}

	public static void deleteFile (File delFile) throws Exception {
		if (delFile.isDirectory())
			deleteDir(delFile);
		else
			delFile.delete();
	}

	public static void deleteDir (String filePath) throws Exception {
		File delFile = new File(filePath);
		deleteDir(delFile);
	}

	/**
	 * Children are deleted depth-first because File.delete cannot remove a directory that still
	 * has entries. listFiles returns null for a non-directory, so the loop is skipped and only
	 * delFile itself is deleted.
	 */
	public static void deleteDir (File delFile) throws Exception {
		File[] delFiles = delFile.listFiles();
		for (int i = 0; delFiles != null && i < delFiles.length; i++) {
			if (delFiles[i].isDirectory())
				deleteDir(delFiles[i]);
			else
				delFiles[i].delete();
		}
		delFile.delete();
	}

	public static void copyFile (String srcFilePath, String desFilePath) throws Exception {
		File srcFile = new File(srcFilePath);
		File desFile = new File(desFilePath);
		copyFile(srcFile, desFile);
	}

	/**
	 * Copies in 1024-byte chunks and writes only the c bytes actually read. A 2500-byte file is
	 * written as 1024, 1024 and 452 bytes.
	 */
	public static void copyFile (File srcFile, File desFile) throws Exception {
		if (srcFile.isDirectory())
			copyDir(srcFile, desFile);
		else {
			InputStream is = null;
			OutputStream os = null;

			try {
				is = new FileInputStream(srcFile);
				os = new FileOutputStream(desFile);

				int size = 1024;
				byte[] buffer = new byte[size];

				int c = 0;
				while ((c = is.read(buffer)) != -1) {
					os.write(buffer, 0, c);
				}
			} finally {
				if (is != null)
					try {
						is.close();
					} catch (Exception ignored) {
					}
				if (os != null)
					try {
						os.close();
					} catch (Exception ignored) {
					}
			}
		}
	}

	public static void copyDir (String srcFilePath, String desFilePath) throws Exception {
		File srcDirFile = new File(srcFilePath);
		File desDirFile = new File(desFilePath);
		copyDir(srcDirFile, desDirFile);
	}

	/**
	 * Does nothing when the source is missing. An existing destination is removed recursively
	 * through deleteFile before being recreated with mkdirs.
	 */
	public static void copyDir (File srcDirFile, File desDirFile) throws Exception {

		if (srcDirFile.exists()) {
			if (desDirFile.exists())
				deleteFile(desDirFile);

			if (!desDirFile.exists())
				desDirFile.mkdirs();

			File[] srcListFiles = srcDirFile.listFiles();
			String desFilePath = desDirFile.getAbsolutePath();
			// Each entry is copied to a path with the same name under the destination, recursing
			// into subdirectories.
			for (int i = 0; i < srcListFiles.length; i++) {
				String desSubFileName = srcListFiles[i].getName();
				String desSubFilePath = desFilePath + File.separator + desSubFileName;
				File desListFiles = new File(desSubFilePath);
				if (srcListFiles[i].isDirectory())
					copyDir(srcListFiles[i], desListFiles);
				else
					copyFile(srcListFiles[i], desListFiles);
			}
		}
	}
}
