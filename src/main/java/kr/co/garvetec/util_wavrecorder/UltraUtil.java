/*
 * Static helpers for strings, numbers and dates: null-safe trimming, reinterpreting a string's
 * bytes between charsets, substring replacement, number formatting chosen by a code, and date
 * parsing and formatting. checkString is the shared guard. The charset conversions and filter
 * return "" for null, blank or "null" input, and the String overload of getDecimalFormat treats
 * such input as 0. The int, long and String number overloads all convert to double and pass to the
 * double version.
 */
package kr.co.garvetec.util_wavrecorder;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UltraUtil 
{
	/**
	 * Returns the trimmed string, or tmp if it is null, blank or "null"
	 * 
	 */
	public static String checkString(String str, String tmp)
	{
		// The "null" test is made on the trimmed text and is case sensitive, so "  null " returns
		// tmp, but "NULL" is returned unchanged.
		if(str == null || str.trim().equals("") || str.trim().equals("null"))
			return tmp;
		else
			return str.trim();
	}

	/**
	 * Returns the trimmed string, or an empty string if it is null, blank or "null"
	 * 
	 */
	public static String checkString(String str)
	{
		return checkString(str, "");
	}

	//==========================================================================
	//  Conversion Function
	//==========================================================================
	/**
	 *English -> Korean
	 * 
	 */
	public static String enToKo(String str)
	{
		String result = "";

		if(!checkString(str).equals(""))
		{
			try
			{
				// The string is encoded as ISO-8859-1, where characters outside that set become
				// '?', and the same bytes are then decoded as KSC5601. The result is not trimmed,
				// and an unsupported charset name leaves "".
				result = new String(str.getBytes("8859_1"), "KSC5601");
			}
			catch(UnsupportedEncodingException e)
			{
			}
		}
		
		return result;
	}

	/**
	 *Korean -> English
	 * 
	 */
	public static String koToEn(String str)
	{
		String result = "";

		if(!checkString(str).equals(""))
		{
			try
			{
				result = new String(str.getBytes("KSC5601"), "8859_1");
			}
			catch(UnsupportedEncodingException e) {}
		}
		
		return result;
	}

	/**
	 *English -> UTF-8
	 * 
	 */
	public static String enToUtf(String str)
	{
		String result = "";

		if(!checkString(str).equals(""))
		{
			try
			{
				// When the bytes are decoded as UTF-8, malformed byte sequences become U+FFFD
				// instead of raising an exception.
				result = new String(str.getBytes("8859_1"), "UTF-8");
			}
			catch(UnsupportedEncodingException e) {}
		}
		
		return result;
	}

	/**
	 * UTF-8 -> English
	 * 
	 */
	public static String utfToEn(String str)
	{
		String result = "";

		if(!checkString(str).equals(""))
		{
			try
			{
				result = new String(str.getBytes("UTF-8"), "8859_1");
			}
			catch(UnsupportedEncodingException e) {}		
		}
		
		return result;
	}

	/**
	 * Korean -> UTF-8  
	 * 
	 */
	public static String koToUtf(String str)
	{
		String result = "";

		if(!checkString(str).equals(""))
		{
			try
			{
				result = new String(str.getBytes("KSC5601"), "UTF-8");
			}
			catch(UnsupportedEncodingException e)
			{
			}
		}
		
		return result;
	}

	/**
	 * UTF-8 -> Korean
	 * 
	 */
	public static String utfToKo(String str)
	{
		String result = "";

		if(!checkString(str).equals(""))
		{
			try
			{
				result = new String(str.getBytes("UTF-8"), "KSC5601");
			}
			catch(UnsupportedEncodingException e)
			{
			}
		}
		
		return result;
	}

	
	/**
	 * Replaces every occurrence of oldString in line with newString
	 * 
	 */
	public static String filter(String line, String oldString, String newString) 
	{
		int index = 0;
		if(checkString(line).equals("")) return "";

		while(true)
		{
			// The search resumes at index, so text that has just been inserted is not searched
			// again.
			index = line.indexOf(oldString, index);
			if (index < 0) return line;

			line =
			    line.substring(0, index)
			    + newString
			    + line.substring(index + (oldString.length()) );

			// Moving past newString keeps it from being matched again: for "aaa" with "a" replaced
			// by "aa", matches are found at 0, 2 and 4, and the result is "aaaaaa".
			index += (newString.length());
		}
	}
	
	//==========================================================================
	//  Format function
	//==========================================================================		
	/**
	 * String type numeric formatting
	 * 
	 */
	public static String getDecimalFormat(String str, int fraction)
	{
		double doubleNumber;
		str = checkString(str);
		
		if(str.equals(""))
		{
			str = "0";
		}
		
		doubleNumber = 0;
		
		try
		{
			// Text that does not parse, such as "1,234", leaves the value at 0, so under code 0 it
			// formats as "0".
			doubleNumber = Double.parseDouble(str);
		}
		catch(NumberFormatException e){ }
		
		return getDecimalFormat(doubleNumber, fraction);
	}

	/**
	 * int type numeric formatting
	 * 
	 */
	public static String getDecimalFormat(int number, int fraction)
	{
		// Every int is exactly representable as a double, so this cast loses nothing.
		return getDecimalFormat((double) number, fraction);
	}

	/**
	 * Long type numeric formatting
	 * 
	 */
	public static String getDecimalFormat(long number, int fraction)
	{
		// A long above 2^53 loses precision in the cast: 9007199254740993 formats as
		// 9007199254740992.
		return getDecimalFormat((double) number, fraction);
	}

	/**
	 * double type numeric formatting
	 * 0 ~ 4 : grouped with 0 to 4 decimal places
	 * 10 ~ 14 : without grouping, with 0 to 4 decimal places
	 * 20 ~ 29 : zero padded to 1 to 10 digits
	 * any other value : grouped with 2 decimal places
	 * 
	 */
	public static String getDecimalFormat(double doubleNumber, int fraction)
	{
		String result = "";
		// A DecimalFormat made with no arguments uses the default locale's symbols, so the
		// grouping and decimal characters depend on that locale; the examples here assume "," and
		// ".".
		DecimalFormat numberFormat = new DecimalFormat();
		
		// With 1234.5, code 2 gives "1,234.50" and code 12 gives "1234.50". Code 0 gives "1,234",
		// because the default rounding is half-even. Code 23 applied to 7 gives "0007", and an
		// unlisted code such as 5 falls back to two grouped decimal places.
		switch(fraction)
		{
			case 0: numberFormat.applyPattern("#,##0"); break;
			case 1: numberFormat.applyPattern("#,##0.0"); break;
			case 2: numberFormat.applyPattern("#,##0.00"); break;
			case 3: numberFormat.applyPattern("#,##0.000"); break;
			case 4: numberFormat.applyPattern("#,##0.0000"); break;
			case 10: numberFormat.applyPattern("0"); break;
			case 11: numberFormat.applyPattern("0.0"); break;
			case 12: numberFormat.applyPattern("0.00"); break;
			case 13: numberFormat.applyPattern("0.000"); break;
			case 14: numberFormat.applyPattern("0.0000"); break;
			// Code 20 uses the same pattern as code 10. For codes 20 to 29, digits beyond the
			// pattern's width are still printed, so 123456 under code 21 gives "123456".
			case 20: numberFormat.applyPattern("0"); break;
			case 21: numberFormat.applyPattern("00"); break;
			case 22: numberFormat.applyPattern("000"); break;
			case 23: numberFormat.applyPattern("0000"); break;
			case 24: numberFormat.applyPattern("00000"); break;
			case 25: numberFormat.applyPattern("000000"); break;
			case 26: numberFormat.applyPattern("0000000"); break;
			case 27: numberFormat.applyPattern("00000000"); break;
			case 28: numberFormat.applyPattern("000000000"); break;
			case 29: numberFormat.applyPattern("0000000000"); break;
			default: numberFormat.applyPattern("#,##0.00"); break;
		}

		try
		{
			result = numberFormat.format(doubleNumber);
		}
		catch(IllegalArgumentException e){ }
		
		return result;
	}
	
	
	//==========================================================================
	//  Date function
	//==========================================================================	
	/**
	 * String 型 to Date
	 * 
	 */
	public static Date str2Date(String format, String str) throws Exception
	{
		// Each call builds its own SimpleDateFormat, so concurrent calls share no formatter state.
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);

		// parse reads from the start of str and ignores any trailing text. With the default
		// lenient setting, out-of-range fields roll over instead of failing, and a ParseException
		// is thrown only when the start of str does not match. Parsing uses the default locale.
		return dateFormat.parse(str);
	}

	/**
	 *Date -> String type
	 * 
	 */
	public static String date2Str(String format, Date date)
	{
		// Locale.KOREA sets the language used for month and weekday names in text fields, whereas
		// str2Date parses with the default locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.KOREA);

		return dateFormat.format(date);
	}
	
}
