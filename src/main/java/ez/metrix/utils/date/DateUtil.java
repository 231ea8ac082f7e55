package ez.metrix.utils.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/**
	 * Parses a date with the pattern; null when the text does not fit it.
	 */
	public static Date convertString2Date(String strDate, String pattern) {
		try {
			// A new formatter on each call, since SimpleDateFormat keeps state while parsing. A
			// null strDate throws instead of returning null.
			return new SimpleDateFormat(pattern).parse(strDate);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String dateToString(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
