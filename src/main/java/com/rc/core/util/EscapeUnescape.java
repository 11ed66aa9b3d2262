/*
 * Converts strings to and from a percent encoding: escape keeps letters and digits and writes
 * every other char as %XX or %uXXXX in hex, and unescape decodes those sequences back and copies
 * all other text unchanged.
 */
package com.rc.core.util;

public class EscapeUnescape
{
	
	public static String escape(String src1)
	{
		int i;
		char j;
		StringBuffer tmp = new StringBuffer();
		tmp.ensureCapacity(src1.length() * 6);
		for (i = 0; i < src1.length(); i++)
		{
			j = src1.charAt(i);
			// isDigit, isLowerCase and isUpperCase also accept non-ASCII letters and digits, so
			// those pass through unencoded.
			if (Character.isDigit(j) || Character.isLowerCase(j) || Character.isUpperCase(j))
				tmp.append(j);
			else if (j < 256)
			{
				tmp.append("%");
				// Padding below 16 gives every char under 256 exactly two hex digits; for example,
				// char 10 becomes %0a.
				if (j < 16)
					tmp.append("0");
				tmp.append(Integer.toString(j, 16));
			}
			else
			{
				tmp.append("%u");
				// unescape expects exactly four hex digits after "%u"
				if (j < 0x1000)
					tmp.append("0");
				tmp.append(Integer.toString(j, 16));
			}
		}
		return tmp.toString();
	}
	
	public static String unescape(String src1)
	{
		StringBuffer tmp = new StringBuffer();
		tmp.ensureCapacity(src1.length());
		int lastPos = 0, pos = 0;
		char ch;
		while (lastPos < src1.length())
		{
			// Each pass either copies the literal run before the next percent sign or decodes one
			// %uXXXX or %XX sequence; for example, "a%20b" yields "a b".
			pos = src1.indexOf("%", lastPos);
			if (pos == lastPos)
			{
				if (src1.charAt(pos + 1) == 'u')
				{
					ch = (char) Integer.parseInt(src1.substring(pos + 2, pos + 6), 16);
					tmp.append(ch);
					lastPos = pos + 6;
				}
				else
				{
					ch = (char) Integer.parseInt(src1.substring(pos + 1, pos + 3), 16);
					tmp.append(ch);
					lastPos = pos + 3;
				}
			}
			else
			{
				if (pos == -1)
				{
					tmp.append(src1.substring(lastPos));
					lastPos = src1.length();
				}
				else
				{
					tmp.append(src1.substring(lastPos, pos));
					lastPos = pos;
				}
			}
		}
		
		return tmp.toString();
	}
	
}
