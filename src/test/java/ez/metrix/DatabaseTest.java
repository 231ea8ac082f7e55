package ez.metrix;

import ez.metrix.manager.BaseManager;

import java.util.Date;

import javax.sql.DataSource;

import org.joda.time.DateTime;
import org.junit.Before;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Base of the tests that run a job on rows they insert into ezstoredb, through the data source of
 * BaseManager's context. Every table but the options is emptied before each test.
 */
public abstract class DatabaseTest {

	/**
	 * Same context and data source as the jobs, so the jobs see the rows the tests insert.
	 */
	protected final JdbcTemplate jdbc = new JdbcTemplate((DataSource) BaseManager.context.getBean("dataSource"));

	@Before
	public void emptyTables() {
		// tbl_ez_options is left alone, since the jobs read their SNS settings from it.
		for (String table : new String[] { "tbl_accounts", "tbl_locations", "tbl_users", "tbl_user_role",
				"tbl_notification_params", "tbl_notification_devices", "tbl_action_events", "tbl_invoices",
				"tbl_notification_invoices", "tbl_notification_datas" }) {
			jdbc.update("DELETE FROM " + table);
		}
	}

	/**
	 * Account 7's sales: yesterday 150.50 in two invoices at Shop A (70) and 20 at Shop B (71),
	 * beside a purchase yesterday and a sale three days ago that do not count.
	 */
	protected void insertSales() {
		jdbc.update("INSERT INTO tbl_locations (location_id, account_id, location_name) VALUES (70, 7, 'Shop A'), (71, 7, 'Shop B')");
		// Noon yesterday, so the invoices fall inside yesterday's window whatever time the test
		// runs.
		Date yesterday = new DateTime().minusDays(1).withTime(12, 0, 0, 0).toDate();
		for (Object[] invoice : new Object[][] { { 70, "3", 100, yesterday }, { 70, "3", 50.5, yesterday },
				{ 71, "3", 20, yesterday }, { 71, "1", 999, yesterday }, { 71, "3", 999, daysAgo(3) } }) {
			jdbc.update("INSERT INTO tbl_invoices (account_id, location_id, invoice_type, amount, invoice_date) VALUES (7, ?, ?, ?, ?)", invoice);
		}
	}

	/**
	 * Keeps the current time of day, unlike the noon timestamp above.
	 */
	protected static Date daysAgo(int days) {
		return new DateTime().minusDays(days).toDate();
	}
}
