/*
 * Copies the body of a URL, byte by byte, into a file under a given directory and returns the path
 * written. Both streams are closed in the finally block, and errors from closing them are ignored.
 */
package kr.co.garvetec.util_wavrecorder;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;

public class HttpUtil
{
	//Make a copy of the Web data to a file
	public static String download(String srcUrl, String dstDir) throws Exception
	{
		BufferedInputStream in = null;
		FileOutputStream out = null;
	    URL url = null;
	    String dstPath = "";
	    URLConnection con = null;
	    int i;
	
	    url = new URL(srcUrl);
	    dstPath = dstDir + srcUrl.substring(srcUrl.lastIndexOf("/")+1, srcUrl.length());
	    
	    try  
	    {		
	    	con = url.openConnection();
	    	con.setUseCaches(false);
	
	        in = new BufferedInputStream(con.getInputStream());
	        out = new FileOutputStream(dstPath);
	        
	        while (true)  
	        {
	          i = in.read();
	          if (i == -1)     break;
	          out.write(i);
	        }
	        out.flush();
	    }  
	    finally 
	    {
	    	if(in != null) try { in.close(); } catch(Exception ignore) {}
	    	if(out != null) try { out.close(); } catch(Exception ignore) {}
	    }
	
		return dstPath;
	}
	
}
