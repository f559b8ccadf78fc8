/*
 * Static helpers that read and write text files and that create, delete and copy files and
 * directory trees on the local file system. Where a method has a String overload and a File
 * overload, one converts its argument and delegates to the other. deleteFile and copyFile check
 * isDirectory and pass directories to deleteDir and copyDir, which recurse over the children and
 * call back into the per-file methods. Streams are closed in finally blocks, and errors from
 * closing them are ignored.
 */
package kr.co.garvetec.util_wavrecorder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;

public class UltraFile
{
	/**
	 *Read the contents of a file
	 */
	public static String readFile(String filePath) throws Exception
	{
		File srcFile = new File(filePath);

		return readFile(srcFile);
	}

	/**
	 *Read the contents of a file
	 */
	public static String readFile(File srcFile) throws Exception
	{
		// A missing file fails at once with a plain Exception, before any reader is opened.
		if(!srcFile.exists())
		{
			throw new Exception("file not found");
		}

		StringBuffer sb = new StringBuffer();
		FileReader fileReader = null;
		BufferedReader buffReader = null;
		try
		{
			fileReader = new FileReader(srcFile);
			buffReader = new BufferedReader(fileReader);
			String line = null;
			do
			{
				line = buffReader.readLine();

				if(line == null) break;

				// Each line gets "\n" appended, so "a\r\nb" with no final newline comes back as
				// "a\nb\n", and an empty file gives "". FileReader decodes with the platform
				// default charset.
				sb.append(line + "\n");
			}
			while(true);
		}
		finally
		{
			if(buffReader != null) try { buffReader.close(); } catch(Exception ignore) {}
			if(fileReader != null) try { fileReader.close(); } catch(Exception ignore) {}
		}

		return sb.toString();
	}

	/**
	 *Write file contents to a file
	 */
	public static void writeFile(String filePath, String str, boolean mode) throws Exception
	{
		FileWriter fileWriter = null;

		try
		{
			// When mode is true, the text is appended to an existing file; when it is false, the
			// file is truncated first. In both cases the file is created if it is absent.
			fileWriter = new FileWriter(filePath, mode);

			fileWriter.write(str);
            fileWriter.flush();
            fileWriter.close();
		}
		finally
		{
			if(fileWriter != null) try { fileWriter.close(); } catch(Exception ignore) {}
		}
	}

	/**
	 *Write file contents to a file
	 */
	public static void writeFile(File srcFile, String str, boolean mode) throws Exception
	{
		String filePath = srcFile.getAbsolutePath();
		writeFile(filePath, str, mode);
	}

	/**
	 *Create a file
	 */
	public static void createFile(String filePath) throws Exception
	{
		File newFile = new File(filePath);

		createFile(newFile);
	}

	/**
	 *Create a file
	 */
	public static void createFile(File newFile) throws Exception
	{
		String filePath = newFile.getAbsolutePath();
		// The parent is the absolute path cut at its last separator, so "/data/rec/a.wav" gives
		// "/data/rec", and mkdirs creates every level that is missing.
		String parent = filePath.substring(0, filePath.lastIndexOf(File.separator));
		File parentDir = new File(parent);
		if(!parentDir.exists())
		{
			parentDir.mkdirs();
		}

		// createNewFile leaves an existing file untouched, and its boolean result is not checked.
		newFile.createNewFile();
	}

	/**
	 *Create Directory
	 */
	public static void createDir(String dirPath) throws Exception
	{
		File newDir = new File(dirPath);

		// mkdir creates only the last level of the path, so nothing is made if the parent is
		// missing; createDirs builds the whole chain.
		newDir.mkdir();
	}

	/**
	 *Create Directory
	 */
	public static void createDirs(String dirPath) throws Exception
	{
		File newDir = new File(dirPath);

		newDir.mkdirs();
	}

	/**
	 *Delete the file or Directory
	 */
	public static void deleteFile(String filePath) throws Exception
	{
		File delFile = new File(filePath);

		deleteFile(delFile);
	}

	/**
	 *Delete the file or Directory
	 */
	public static void deleteFile(File delFile) throws Exception
	{
		// isDirectory is false for a path that does not exist, so such a path goes to delete,
		// which then removes nothing.
		if(delFile.isDirectory())
		{
			deleteDir(delFile);
		}
		else
		{
			delFile.delete();
		}
	}

	/**
	 *Delete the Directory
	 */
	public static void deleteDir(String filePath) throws Exception
	{
		File delFile = new File(filePath);
		deleteDir(delFile);
	}

	/**
	 *Delete the Directory
	 */
	public static void deleteDir(File delFile) throws Exception
	{
		// listFiles returns null when delFile is not a listable directory, and the loop guard
		// allows for that. Children are deleted first because delete removes a directory only when
		// it is empty.
		File[] list = delFile.listFiles();

		for(int i=0;list != null && i < list.length;i++)
		{
			if(list[i].isDirectory())
			{
				deleteDir(list[i]);
			}
			else
			{
				list[i].delete();
			}
		}

		delFile.delete();
	}

	/**
	 *Copy the files
	 */
	public static void copyFile(String srcFilePath, String desFilePath) throws Exception
	{
		File srcFile = new File(srcFilePath);
		File desFile = new File(desFilePath);

		copyFile(srcFile, desFile);
	}

	/**
	 *Copy the files
	 */
	public static void copyFile(File srcFile, File desFile) throws Exception
	{
		if(srcFile.isDirectory())
		{
			copyDir(srcFile, desFile);
		}
		else
		{
			InputStream in = null;
			OutputStream out = null;

			try
			{
				in = new FileInputStream(srcFile);
				// FileOutputStream truncates an existing destination before the copy.
				out = new FileOutputStream(desFile);

			   // Each read fills at most 1024 bytes, and only the n bytes actually read are
			   // written, so the last partial chunk is copied exactly.
			   byte[] buf = new byte[1024];
			   int n;
			   while((n = in.read(buf)) != -1) out.write(buf, 0, n);
			}
			finally
			{
				if(in != null) try { in.close(); } catch(Exception ignore) {}
				if(out != null) try { out.close(); } catch(Exception ignore) {}
			}
		}
	}

	/**
	 *Copy the Directory
	 */
	public static void copyDir(String srcFilePath, String desFilePath) throws Exception
	{
		File srcDirFile = new File(srcFilePath);
		File desDirFile = new File(desFilePath);

		copyDir(srcDirFile, desDirFile);
	}

	/**
	 *Copy the Directory
	 */
	public static void copyDir(File srcDirFile, File desDirFile) throws Exception
	{
		// If the source does not exist, nothing is copied and the destination is left alone.
		if(srcDirFile.exists())
		{
			if(desDirFile.exists())
			{
				// An existing destination is deleted first, so afterwards it holds only what the
				// source holds.
				deleteFile(desDirFile);
			}

			if(!desDirFile.exists())
			{
				desDirFile.mkdirs();
			}

			File[] srcListFile = srcDirFile.listFiles();
			String desFilePath = desDirFile.getAbsolutePath();

			for(int i=0;i < srcListFile.length;i++)
			{
				String desFileName = srcListFile[i].getName();
				// Each child keeps its name under the destination, so "src/x/y.wav" is copied to
				// "dst/x/y.wav".
				File desListFile = new File(desFilePath + File.separator + desFileName);

				if(srcListFile[i].isDirectory())
				{
					copyDir(srcListFile[i], desListFile);
				}
				else
				{
					copyFile(srcListFile[i], desListFile);
				}
			}
		}
	}

}
