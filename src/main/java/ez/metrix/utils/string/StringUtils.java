package ez.metrix.utils.string;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	private static StringUtils _instance = null;
	
	private StringUtils()
	{}
	
	public static StringUtils getInstance()
	{
		// Double-checked locking without volatile on _instance.
		if(_instance == null)
		{
			synchronized (StringUtils.class) 
			{
				if(_instance == null)
					_instance = new StringUtils();
			}
		}
		
		return _instance;
	}

	/**
	 * Display string has length max
	 * - if length of string less than or equal than max value, not any changed
	 * - if length of string larger than max value, replace 3 dots (...) at the end of string
	 * @param input - string need to check
	 * @param length - max length of string
	 * @return string after check length
	 */
	public static String subStringDisplay(String input, int length) 
	{
		String resultStr = "";
		if (input != null && input.trim().length() > 0)
		{
			if (input.length() <= length) 
			{
				return input;
			}

			// The cut falls back to the last space inside the first length characters so words are
			// not split, and the dots are added beyond length; a length over the input length
			// returns the input early.
			resultStr = input.substring(0, length);
			int i = resultStr.lastIndexOf(" ");

			// With no space the text is cut hard at length.
			if (i == -1) 
			{
				i = resultStr.length();
			}
			resultStr = input.substring(0, i) + "...";
		}
		return resultStr;
	}

	/**
	 * Check string is null , replace by value
	 * @param inputString
	 * @param value
	 * @return 
	 */
	public String isNull(String inputString, String value) 
	{
		if (inputString == null) 
		{
			return value;
		}
		return inputString;
	}
	
	/**
	 * Check string is null, replace by value
	 * @param inputString
	 * @param value1
	 * @param value2
	 * @return 
	 */
	public String isNull(String inputString, String value1, String value2) 
	{
		if (inputString == null || inputString.length() == 0) 
		{
			return value1;
		}
		return value2;
	}
	
	/**
	 * Check string is null
	 * @param inputString - string input
	 * @return - boolean
	 */
	public static boolean isNull(String inputString)
	{
		if(inputString == null || inputString.equals("") || inputString.trim().length() == 0)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Check string is empty
	 * @param str
	 * @return 
	 */
	public boolean isEmpty(String str) 
	{
		if (isNull(str)) 
			return true;
		else
			return false;
	}

	/**
	 * Check string valid
	 * @param inputString
	 * @return 
	 */
	public boolean isValidString(String inputString) 
	{
		if (isNull(inputString)) 
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Check length of string
	 * @param str - string 
	 * @param length - length need to check
	 * @return boolean
	 */
	public boolean checkStringLength(String str, int length) 
	{
		// If length < 0, this object is invalid.
		if (length < 0) 
			return false;
		// If data is null or empty string, this object is valid.
		str = trimString(str);
		if (isNull(str)) 
			return true;

		if (str.length() > length) 
			return false;
		else 
			return true;
	}

	/**
	 * Trim special character (space, "\n") at the beginning of the string
	 * and at the end of string
	 * @param inputString
	 * @return 
	 */
	public String trimString(String inputString) 
	{
		if (inputString == null) 
			return null;
		String result = inputString.trim();
		if (result == null) 
			return null;
		return result;
	}
	
	public static int indexOfBeginCharacter(int noSpace, String line)
	{
		int index = 0;
		int count = 0;
		int result = 0;
		// Each pass replaces the first remaining space with '_' so indexOf moves forward. count
		// rises only when a space is followed by a non-space or ends the line, so runs of spaces
		// count once.
		while (true) 
		{
			index = line.indexOf(' '); // return index of the first space
			// With fewer than noSpace such boundaries, the start of the last word found is
			// returned.
			if (index < 0) return result;
			line = line.replaceFirst("\\s", "_"); // replace the first space
			if (index + 1 < line.length()) {
				if (line.charAt(index + 1) != ' ')
					count++;
			} else if (index + 1 == line.length()) {
				count++;
			}
			result = index + 1; // return 1st index of non space character
			if (count == noSpace) {
				break;
			}
		}
		return result;
	}
	
	public static String getStringBetweenSpace(String line, int order)
	{
		// The end is the start of the next word minus one, the separating space, or the end of the
		// line when there is no next word; this assumes exactly one space between the words.
		int begin = indexOfBeginCharacter(order, line);
		int next = indexOfBeginCharacter(order + 1, line);
		String temp = line.substring(begin, next > begin ? next - 1 : line.length());
		return temp;
	}

	
	public static int getFirstSpaceIndex(String line, int index)
	{
		int total = 0;
		// If no space follows index, this returns the last index rather than a space position, and
		// 0 when index is past the end.
		for (int i = index; i < line.length(); i++) {
			total = i;
			if (line.charAt(i) == ' ')
				break;
		}
		return total;
		
	}
	
	public static final String arrBytes2String(byte[] bytes) {
		char[] chr = new char[bytes.length];

		for (int i = 0; i < bytes.length; i++) {
			// Each byte is taken unsigned, so bytes above 0x7F map to Latin-1.
			chr[i] = (char) (bytes[i] & 0xFF);
		}
		return new String(chr);
	}

	/**
	 * Check length of uni code string
	 * @param str
	 * @param length
	 * @return 
	 */
	public boolean checkStringUniCodeLength(String str, int length) {
		// If length < 0, this object is invalid.
		if (length < 0) {
			return false;
		}
		// If data is null or empty string, this object is valid.
		str = trimString(str);
		if (isNull(str)) {
			return true;
		}
		// Bytes are counted in the platform default charset, so the limit applies to the encoded
		// size, not the character count.
		if (str.getBytes().length > length) {
			return false;
		} else {
			return true;
		}
	}
	
	public static boolean isNumberOrChar(String str) 
	{
		// Null or blank input counts as valid here, as it does in isNumberOrLetter.
		if (str == null || str.trim().length() == 0)
			return true;
		// matches() needs the whole string to fit, so strings of 1 to 50 of these characters pass;
		// a leading space fails.
		String regex = "([a-zA-Z0-9._]{1,50})$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(str);
		return m.matches();
	}
	
	/**
	 * Check string (number hoac ky tu)
	 * @param str
	 * @return 
	 */
	public static boolean isNumberOrLetter(String str) 
	{
		if (isNull(str))
			return true;
		String regex = "([a-zA-Z0-9]{1,50})$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(str);
		return m.matches();
	}	

	/**
	 * Parse string
	 * 
	 * @param str
	 * @return 
	 */
	public static String checkString(String str) 
	{
		if (str == null)
			return "";
		// "&" must come first, or the '&' in the entities added later would be escaped again.
		String[] old = { "&", "<", ">", "\n" };
		String[] strNew = { "&amp;", "&lt;", "&gt;", "<br>" };
		return replace(str, old, strNew);
	}
		
	/**
	 * Replace string
	 * @param s
	 * @param oldSub
	 * @param newSub
	 * @return 
	 */
	public static String replace(String s, String oldSub, String newSub) {
		if (s == null || oldSub == null || newSub == null) {
			return null;
		}
		int y = s.indexOf(oldSub);

		if (y >= 0) {
			StringBuffer sb = new StringBuffer();
			int length = oldSub.length();
			int x = 0;
			// The loop ends when indexOf returns -1, which is less than x.
			while (x <= y) {
				sb.append(s.substring(x, y));
				sb.append(newSub);
				x = y + length;
				y = s.indexOf(oldSub, x);
			}
			sb.append(s.substring(x));
			return sb.toString();
		} else {
			return s;
		}
	}

	/**
	 * Replace all elements (or sub string)
	 * @param s
	 * @param oldSubs
	 * @param newSubs
	 * @return 
	 */
	public static String replace(String s, String[] oldSubs, String[] newSubs) {
		if (s == null || oldSubs == null || newSubs == null) {
			return null;
		}
		// Arrays of different lengths return the input unchanged rather than failing.
		if (oldSubs.length != newSubs.length) {
			return s;
		} else {
			for (int i = 0; i < oldSubs.length; i++)
				s = replace(s, oldSubs[i], newSubs[i]);
			return s;
		}
	}
	
	/**
	 * Replace input string from characters to html tags
	 * @param input
	 * @return html string
	 */
	public static String toHTML(String input) 
	{
		String output = "";
		// Unlike checkString, this also turns spaces into &nbsp; and throws on null input.
		output = input.replaceAll("&", "&amp;").replaceAll("<", "&lt;")
				.replaceAll(">", "&gt;").replaceAll("\n", "<br>")
				.replaceAll(" ", "&nbsp;");

		return output;
	}
	
	/**
	 * Get last name
	 * @param fullName
	 * @return 
	 */
	public static String getLastName(String fullName) 
	{
		String lastName = "";
		if (!isNull(fullName)) 
		{
			// The split is on single spaces, so trailing spaces are dropped and the last non-empty
			// token is returned.
			String[] tokens = fullName.split(" ");
			if (tokens != null && tokens.length > 0) 
			{
				lastName = tokens[tokens.length - 1];
			}
		}
		if (!isNull(lastName)) 
		{
			return lastName.trim();
		}
		return lastName;
	}
}
