/*
 * Runs the database jobs through their static entry points against rows each test inserts, then
 * checks the tables the jobs leave behind. The tests cover action events turned into notification
 * invoices, deletion of old action events and old notification invoices, yesterday's revenue
 * summed per account and per location, and device endpoint updates from concurrent threads.
 * DatabaseTest empties the tables before each test, so each test sees only its own rows.
 */
package ez.metrix.run;

import static org.junit.Assert.assertEquals;

import ez.metrix.DatabaseTest;
import ez.metrix.manager.NotificationDeviceManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

public class DatabaseJobsTest extends DatabaseTest {

	@Test
	public void handingActionEventMakesNotificationInvoices() {
		// The invoice row the job is expected to find. The event JSON below carries invoiceId 0,
		// so 501 can come only from this row.
		jdbc.update("INSERT INTO tbl_invoices (invoice_id, account_id, location_id, invoice_code, invoice_type, amount)"
				+ " VALUES (501, 7, 70, 'HD01', '3', 150000)");
		String json = "{\"invoiceId\":0,\"invoiceCode\":\"HD01\",\"invoiceType\":\"3\",\"accountId\":7,\"accountNo\":\"AC7\","
				+ "\"storeId\":3,\"locationId\":70,\"locationName\":\"Shop A\",\"accessType\":\"WEB\",\"deviceType\":\"PC\","
				+ "\"amount\":150000,\"payAmount\":100000,\"quantity\":2,\"invoiceDate\":\"2026-12-10\"}";
		jdbc.update("INSERT INTO tbl_action_events (event_id, object_type, object_value, action_type, action_user,"
				+ " action_user_full_name, action_date, status) VALUES (1, 'Invoice', ?, 'INSERT', 'ann', 'Ann Tran', NOW(), '0')", json);
		// Event 2 is not an Invoice and event 3 holds cut-off JSON; they show how the job treats
		// other object types and unreadable values.
		jdbc.update("INSERT INTO tbl_action_events (event_id, object_type, object_value, action_type, status)"
				+ " VALUES (2, 'Customer', '{}', 'INSERT', '0')");
		jdbc.update("INSERT INTO tbl_action_events (event_id, object_type, object_value, action_type, status)"
				+ " VALUES (3, 'Invoice', '{\"invoiceId\":', 'INSERT', '0')");

		AutoHandingActionEvent.handingActionEvent();

		// The Invoice event and the Customer event both get status 1, though only the first yields
		// a notification. The unparseable event 3 stays at 0.
		assertEquals(Arrays.asList("1", "1", "0"), jdbc.queryForList("SELECT status FROM tbl_action_events ORDER BY event_id", String.class));
		List<Map<String, Object>> rows = jdbc.queryForList("SELECT * FROM tbl_notification_invoices");
		assertEquals(1, rows.size());
		Map<String, Object> row = rows.get(0);
		assertEquals(501L, ((Number) row.get("invoice_id")).longValue());
		assertEquals(1L, ((Number) row.get("event_id")).longValue());
		assertEquals(7L, ((Number) row.get("account_id")).longValue());
		assertEquals("Shop A", row.get("location_name"));
		assertEquals("Ann Tran", row.get("action_user_full_name"));
		assertEquals("INSERT", row.get("action_type"));
		// A new notification starts at disp_status 0, the value the push test later sees turn to 1
		// once it is sent.
		assertEquals("0", row.get("disp_status"));
		// compareTo rather than equals, because BigDecimal equals also compares scale and the
		// column may come back as 150000.00.
		assertEquals(0, new BigDecimal("150000").compareTo((BigDecimal) row.get("invoice_amount")));
		assertEquals(0, new BigDecimal("100000").compareTo((BigDecimal) row.get("pay_amount")));
	}

	@Test
	public void deleteActionEventsTakesClosedEventsOlderThanThreeDays() {
		// Event 1 is closed and four days old, so it goes. Event 2 is closed but one day old, and
		// event 3 is old but still open at status 0, so both stay.
		jdbc.update("INSERT INTO tbl_action_events (event_id, action_date, reg_dttm, status) VALUES (1, ?, ?, '1')", daysAgo(4), daysAgo(4));
		jdbc.update("INSERT INTO tbl_action_events (event_id, action_date, reg_dttm, status) VALUES (2, ?, ?, '1')", daysAgo(1), daysAgo(1));
		jdbc.update("INSERT INTO tbl_action_events (event_id, action_date, reg_dttm, status) VALUES (3, ?, ?, '0')", daysAgo(4), daysAgo(4));

		AutoDeleteActionEvents.autoDeleteActionEvents();

		assertEquals(Arrays.asList(2L, 3L), jdbc.queryForList("SELECT event_id FROM tbl_action_events ORDER BY event_id", Long.class));
	}

	@Test
	public void deleteNotificationInvoiceTakesRowsOlderThanTwoDays() {
		// The three-day-old row goes and the one-day-old row stays; no status column is set or
		// checked here.
		jdbc.update("INSERT INTO tbl_notification_invoices (notification_id, action_date, reg_dttm) VALUES (1, ?, ?)", daysAgo(3), daysAgo(3));
		jdbc.update("INSERT INTO tbl_notification_invoices (notification_id, action_date, reg_dttm) VALUES (2, ?, ?)", daysAgo(1), daysAgo(1));

		AutoDeleteNotificationInvoice.autoDeleteNotificationInvoice();

		assertEquals(Arrays.asList(2L), jdbc.queryForList("SELECT notification_id FROM tbl_notification_invoices", Long.class));
	}

	@Test
	public void calculateNotificationDataSumsYesterdayPerAccountAndLocation() {
		jdbc.update("INSERT INTO tbl_accounts (account_id, account_no, company_name) VALUES (7, 'AC7', 'Tea House')");
		insertSales();

		// Run twice to show a second run leaves three rows rather than six.
		AutoCalculateNotificationData.autoCalculateNotificationData();
		AutoCalculateNotificationData.autoCalculateNotificationData();

		// With ascending ORDER BY, MySQL puts the NULL location first, so the account-wide row is
		// at index 0.
		List<Map<String, Object>> rows = jdbc.queryForList("SELECT location_id, company_name, location_name, turnover_amount, num_of_invoice,"
				+ " TIME(from_date) AS from_time, TIME(to_date) AS to_time FROM tbl_notification_datas ORDER BY location_id");
		assertEquals(3, rows.size());
		// The account row holds 150.50 + 20.00 = 170.50 over 3 invoices; the 999 purchase and the
		// 999 sale three days ago are left out.
		assertRow(rows.get(0), null, "Tea House", "170.50", 3L);
		assertRow(rows.get(1), 70L, "Shop A", "150.50", 2L);
		assertRow(rows.get(2), 71L, "Shop B", "20.00", 1L);
		// The window covers the whole of yesterday, from midnight to the last second.
		assertEquals("00:00:00", rows.get(0).get("from_time").toString());
		assertEquals("23:59:59", rows.get(0).get("to_time").toString());
	}

	@Test(timeout = 30000)
	public void deviceUpdatesFromManyThreadsEachCommitTheirOwnTransaction() throws Exception {
		final NotificationDeviceManager manager = new NotificationDeviceManager();
		final List<Throwable> errors = new CopyOnWriteArrayList<Throwable>();
		List<Thread> threads = new ArrayList<Thread>();
		for (long id = 1; id <= 8; id++) {
			jdbc.update("INSERT INTO tbl_notification_devices (notification_device_id, account_id) VALUES (?, 7)", id);
			final long deviceId = id;
			threads.add(new Thread(() -> {
				for (int i = 0; i < 50; i++) {
					try {
						// Values run from arn-<id>-0 to arn-<id>-49, so each thread's last write
						// ends in -49.
						manager.updateNotificationDeviceEndPoint(7L, deviceId, "arn-" + deviceId + "-" + i);
					} catch (Throwable e) {
						errors.add(e);
					}
				}
			}));
		}
		for (Thread thread : threads) {
			thread.start();
		}
		for (Thread thread : threads) {
			thread.join();
		}

		assertEquals(Collections.emptyList(), errors);
		// All eight devices hold their thread's last value, so every final update was committed.
		assertEquals(8, (int) jdbc.queryForObject("SELECT COUNT(*) FROM tbl_notification_devices WHERE device_end_point LIKE '%-49'", Integer.class));
	}

	private static void assertRow(Map<String, Object> row, Long locationId, String name, String amount, long count) {
		// A null locationId marks the account-wide row, whose name is in company_name; location
		// rows compare location_name instead.
		assertEquals(locationId, row.get("location_id") == null ? null : ((Number) row.get("location_id")).longValue());
		assertEquals(name, locationId == null ? row.get("company_name") : row.get("location_name"));
		// equals on BigDecimal compares scale as well, so the column must return 170.50, not
		// 170.5.
		assertEquals(new BigDecimal(amount), row.get("turnover_amount"));
		assertEquals(count, ((Number) row.get("num_of_invoice")).longValue());
	}
}
