package ez.metrix.utils.format;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class FormatUtil {

	/**
	 * Formats a number with a DecimalFormat pattern, e.g. 1234.5 with "#,###.##" gives "1,234.5".
	 */
	public static String bigDecimalToString(BigDecimal value, String pattern) {
		// Separators follow the default locale; the example assumes comma grouping.
		return new DecimalFormat(pattern).format(value);
	}
}
