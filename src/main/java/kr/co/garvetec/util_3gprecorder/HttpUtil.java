/*
 * Downloads the resource at a URL into a file named after the URL's last path segment under the
 * given directory, and returns that file path.
 */
package kr.co.garvetec.util_3gprecorder;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;

public class HttpUtil {
	public static String download(String strUrl, String fileDir) throws Exception {
		URL url = new URL(strUrl);
		URLConnection urlConn = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		String fileName = fileDir + strUrl.substring(strUrl.lastIndexOf("/") + 1, strUrl.length());
		try {
			urlConn = url.openConnection();
			urlConn.setUseCaches(false);

			bis = new BufferedInputStream(urlConn.getInputStream());
			fos = new FileOutputStream(fileName);

			// Copies one byte per read until read() returns -1 at end of stream.
			for(int input = -1; (input = bis.read()) != -1;)
				fos.write(input);

			fos.flush();
		} finally {
			if (bis != null)
				try {
					bis.close();
				} catch (Exception ignored) {
				}
			if (fos != null)
				try {
					fos.close();
				} catch (Exception ignored) {
				}
		}

		return fileName;

	}
}
