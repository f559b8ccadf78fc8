/*
 * String, number and date helpers. checkString normalizes null, blank and "null" input, and most
 * of the other methods use it to decide whether to return "" early. The remaining helpers
 * re-encode strings between charsets, replace substrings, format numbers from a small code, and
 * parse or format dates.
 */
package kr.co.garvetec.util_3gprecorder;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UltraUtil {

	/**
	 * Returns defaultString for null, whitespace-only or literal "null" input, compared after
	 * trimming; otherwise returns the trimmed text. "  abc " gives "abc", and " null " gives
	 * defaultString.
	 */
	public static String checkString (String src, String defaultString) {
		if (src == null || src.trim().equals("") || src.trim().equals("null"))
			return defaultString;
		return src.trim();
	}

	public static String checkString (String src) {
		return checkString(src, "");
	}

	/**
	 * Encodes the string into bytes with the first charset and decodes those bytes with the
	 * second. Blank input, or a charset the JVM lacks, returns "". The conversion uses the
	 * untrimmed src. The five methods that follow work the same way with other charset pairs.
	 */
	public static String enToKo(String src)	{
		String newString	= "";
		if (!checkString(src).equals("")) {
			try	{
				newString	= new String (src.getBytes("8859_1"), "KSC5601");
			} catch (UnsupportedEncodingException e)	{}
		}
		return (newString);
	}

	public static String koToEn(String src)	{
		String newString	= "";
		if (!checkString(src).equals("")) {
			try	{
				newString	= new String (src.getBytes("KSC5601"), "8859_1");
			} catch (UnsupportedEncodingException e)	{}
		}
		return (newString);
	}

	public static String enToUtf(String src)	{
		String newString	= "";
		if (!checkString(src).equals("")) {
			try	{
				newString	= new String (src.getBytes("8859_1"), "UTF-8");
			} catch (UnsupportedEncodingException e)	{}
		}
		return (newString);
	}

	public static String utfToEn(String src)	{
		String newString	= "";
		if (!checkString(src).equals("")) {
			try	{
				newString	= new String (src.getBytes("UTF-8"), "8859_1");
			} catch (UnsupportedEncodingException e)	{}
		}
		return (newString);
	}

	public static String koToUtf(String src)	{
		String newString	= "";
		if (!checkString(src).equals("")) {
			try	{
				newString	= new String (src.getBytes("KSC5601"), "UTF-8");
			} catch (UnsupportedEncodingException e)	{}
		}
		return (newString);
	}

	public static String utfToKo(String src)	{
		String newString	= "";
		if (!checkString(src).equals("")) {
			try	{
				newString	= new String (src.getBytes("UTF-8"), "KSC5601");
			} catch (UnsupportedEncodingException e)	{}
		}
		return (newString);
	}

	/**
	 * Replaces every occurrence of oldPattern. Scanning resumes just past the inserted text, so a
	 * newPattern that contains oldPattern is not matched again: filter("aXbX", "X", "YY") gives
	 * "aYYbYY". Blank input returns "", while other input is processed without trimming.
	 */
	public static String filter (String oneLine, String oldPattern, String newPattern){
		if (!checkString(oneLine).equals("")) {
			int i = 0;
			while (true) {
				i = oneLine.indexOf(oldPattern, i);
				if (i<0)
					break;
				oneLine	= oneLine.substring(0,i) + newPattern + oneLine.substring(i+oldPattern.length());
				i = i+newPattern.length();
			}
			return oneLine;
		} else {
			return "";
		}
	}

	/**
	 * Blank or unparseable text is formatted as 0, so ("abc", 2) gives "0.00".
	 */
	public static String getDecimalFormat (String str, int pointNum) {
		String strNum = checkString(str);
		if (strNum.equals(""))
			strNum = "0";

		double dbl=0;
		try {
			dbl = Double.parseDouble(strNum);
		} catch (NumberFormatException nfe) {}
		return getDecimalFormat(dbl, pointNum);
	}
	
	public static String getDecimalFormat(int n, int pointNum){
		return getDecimalFormat((double) n, pointNum);
	}

	public static String getDecimalFormat(long n, int pointNum){
		return getDecimalFormat((double) n, pointNum);
	}

	/**
	 * pointNum 0–4 gives grouped output with that many decimals. 10–14 gives ungrouped output with
	 * pointNum−10 decimals. 20–29 gives a zero-padded integer at least pointNum−19 digits wide.
	 * Any other value falls back to two grouped decimals. So 1234.5 with 2 gives "1,234.50", and 7
	 * with 22 gives "007". Symbols follow the default locale, and rounding is DecimalFormat's
	 * HALF_EVEN.
	 */
	public static String getDecimalFormat(double dbl, int pointNum){
		String endstring="";
		DecimalFormat decimalformat= new DecimalFormat();

		switch(pointNum){
			case 0: decimalformat.applyPattern("#,##0"); break;
			case 1: decimalformat.applyPattern("#,##0.0"); break;
			case 2: decimalformat.applyPattern("#,##0.00"); break;
			case 3: decimalformat.applyPattern("#,##0.000"); break;
			case 4: decimalformat.applyPattern("#,##0.0000"); break;
			
			case 10: decimalformat.applyPattern("0"); break;
			case 11: decimalformat.applyPattern("0.0"); break;
			case 12: decimalformat.applyPattern("0.00"); break;
			case 13: decimalformat.applyPattern("0.000"); break;
			case 14: decimalformat.applyPattern("0.0000"); break;

			case 20: decimalformat.applyPattern("0"); break;
			case 21: decimalformat.applyPattern("00"); break;
			case 22: decimalformat.applyPattern("000"); break;
			case 23: decimalformat.applyPattern("0000"); break;
			case 24: decimalformat.applyPattern("00000"); break;
			case 25: decimalformat.applyPattern("000000"); break;
			case 26: decimalformat.applyPattern("0000000"); break;
			case 27: decimalformat.applyPattern("00000000"); break;
			case 28: decimalformat.applyPattern("000000000"); break;
			case 29: decimalformat.applyPattern("0000000000"); break;
			default: decimalformat.applyPattern("#,##0.00"); break;
		}
		try	{	endstring= decimalformat.format(dbl);}
		catch(IllegalArgumentException iae){}
		return endstring;		
	}

	/**
	 * Parses with the default locale; text that does not match dateFormat throws ParseException.
	 */
	public static Date str2Date (String dateFormat, String srcDate) throws Exception {
		SimpleDateFormat sdf = new SimpleDateFormat (dateFormat);
		return sdf.parse(srcDate);
	}

	/**
	 * The Korean locale decides the month and weekday names produced by text patterns such as
	 * "MMM" or "E".
	 */
	public static String date2Str (String dateFormat, Date srcDate) {
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.KOREA);
		return sdf.format(srcDate);
	}
}
