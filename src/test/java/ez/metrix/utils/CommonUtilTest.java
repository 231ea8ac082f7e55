/*
 * Checks the text CommonUtil gives for the time between two timestamps, either a fixed pair or a
 * past moment and now.
 */
package ez.metrix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ez.metrix.utils.common.CommonUtil;
import ez.metrix.utils.date.DateUtil;

import java.util.Date;

import org.junit.Test;

public class CommonUtilTest {

	@Test
	public void calculateTimeShowsEachUnitOnce() {
		// Seconds always show, even at zero, while a zero minute unit is left out, as in the
		// months case below.
		assertEquals("1 hours 5 min 0 sec ", CommonUtil.calculateTime("2026-12-01 10:00:00", "2026-12-01 11:05:00"));
		assertEquals("1 days 1 hours 1 min 1 sec ", CommonUtil.calculateTime("2026-12-01 00:00:00", "2026-12-02 01:01:01"));
		assertEquals("2 days 23 hours 59 min 59 sec ", CommonUtil.calculateTime("2026-12-01 00:00:00", "2026-12-03 23:59:59"));
		assertEquals("0 sec ", CommonUtil.calculateTime("2026-12-01 10:00:00", "2026-12-01 10:00:00"));
		// June 1 to July 2 at 02:00 reads as 1 month, 1 day and 2 hours.
		assertEquals("1 months 1 days 2 hours 0 sec ", CommonUtil.calculateTime("2026-06-01 00:00:00", "2026-07-02 02:00:00"));
	}

	@Test
	public void calculateWithCurrentTimeShowsEachUnitOnce() {
		// The start is 31 days, 1 hour and 1 minute ago; [01] allows one second to pass before the
		// call.
		String start = DateUtil.dateToString(new Date(System.currentTimeMillis() - (31 * 24 + 1) * 3600000L - 60000), "yyyy-MM-dd HH:mm:ss");
		String since = CommonUtil.calculateWithCurrentTime(start);
		assertTrue(since, since.matches("1 months 1 days 1 hours 1 min [01] sec "));
	}
}
