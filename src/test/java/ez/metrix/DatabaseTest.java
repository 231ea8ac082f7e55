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

	protected final JdbcTemplate jdbc = new JdbcTemplate((DataSource) BaseManager.context.getBean("dataSource"));

	@Before
	public void emptyTables() {
		for (String table : new String[] { "tbl_accounts", "tbl_locations", "tbl_users", "tbl_user_role",
				"tbl_notification_params", "tbl_notification_devices", "tbl_action_events", "tbl_invoices",
				"tbl_notification_invoices", "tbl_notification_datas" }) {
			jdbc.update("DELETE FROM " + table);
		}
	}

	protected static Date daysAgo(int days) {
		return new DateTime().minusDays(days).toDate();
	}
}
