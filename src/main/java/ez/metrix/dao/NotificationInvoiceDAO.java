/*
 * Reads, inserts, updates and purges rows of tbl_notification_invoices through Spring JDBC, using
 * the data source given to the JdbcDaoSupport base class. The select maps each row onto
 * NotificationInvoice by column name. The insert binds one named parameter per column from that
 * entity's getters. The two updates and the purge return the number of rows they changed. Both
 * time-window queries take their cutoff from the current clock, so their results depend on when
 * they run. Delete and insert each rebuild the named-parameter template field from the data source
 * before using it.
 */
package ez.metrix.dao;

import ez.metrix.entity.NotificationInvoice;

import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.support.JdbcDaoSupport;
import org.springframework.transaction.annotation.Transactional;

public class NotificationInvoiceDAO extends JdbcDaoSupport implements
		INotificationInvoiceDAO {

	/**
	 * Starts null and is replaced by a new template, built on the base class's data source, at the
	 * start of each delete or insert call; no other method reads it.
	 */
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate = null;
	
	@Override
	@Transactional(rollbackFor = Exception.class)
	public List<NotificationInvoice> getAllNotificationInvoiceNotSent() {
		// Unsent invoice notifications whose action happened within the last 10 minutes
		final String sqlGetList = "SELECT * FROM tbl_notification_invoices WHERE disp_status IN ('0', '7')  AND invoice_type = '3' AND action_date >? LIMIT 1000";
		// The cutoff is ten minutes before now: at 12:00 it is 11:50, and only rows whose
		// action_date is strictly later than 11:50 match, so a row at exactly 11:50 is left out.
		Date d = new DateTime(new Date()).minusMinutes(10).toDate();
		Object[] parameters = new Object[] { d };
		// BeanPropertyRowMapper fills each NotificationInvoice by matching column names such as
		// disp_status to properties such as dispStatus. No matching rows gives an empty list, and
		// at most 1000 rows come back per call.
		List<NotificationInvoice> r = getJdbcTemplate().query(
				sqlGetList,
				parameters,
				new BeanPropertyRowMapper<NotificationInvoice>(
						NotificationInvoice.class));
		return r;
	}

	@Override
	public int deleteInvoiceOutOfDate() {
		namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(
				this.getJdbcTemplate().getDataSource());
		// Removes notifications older than two days
		String sql = "DELETE FROM tbl_notification_invoices WHERE action_date <:pointTime or reg_dttm <:pointTime";
		// At 12:00 on day 3 the cutoff is 12:00 on day 1. Because the condition uses OR, a row
		// whose reg_dttm is older than that is deleted even when its action_date is recent or
		// NULL.
		Date d = new DateTime(new Date()).minusDays(2).toDate();
		SqlParameterSource parameters = new MapSqlParameterSource()
				.addValue("pointTime", d);
		// Returns how many rows were removed, which is zero when nothing is older than the cutoff.
		return namedParameterJdbcTemplate.update(sql,
				parameters);
	}

	@Override
	public int updateInvoiceId() {
		// Each row still holding invoice_id 0 takes the id of one tbl_invoices row with the same
		// location_id and invoice_code. If none matches, the subquery yields NULL, so the row no
		// longer satisfies = 0 and is not picked again. At most 2000 rows change per call, so
		// repeated calls work through a larger backlog; the result is the count of rows updated.
		String sqlUpdateStatus = "UPDATE `tbl_notification_invoices` a SET invoice_id = (SELECT invoice_id FROM tbl_invoices b WHERE a.`location_id`=b.`location_id` AND a.`invoice_code`=b.`invoice_code` LIMIT 1) \r\n" +
									"WHERE a.invoice_id = 0 LIMIT 2000";
		return getJdbcTemplate().update(sqlUpdateStatus);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public int insertNotificationInvoice(NotificationInvoice notificationInvoice) {
		namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(this.getJdbcTemplate().getDataSource());
		// Every :name placeholder needs a matching addValue below, or the update fails; an added
		// value with no placeholder is ignored. The 24 columns line up one-to-one with the 24
		// values.
		String sql = "INSERT INTO " +
			       "tbl_notification_invoices (notification_id, account_id, invoice_id, invoice_code, location_id, location_name, action_user_full_name, invoice_amount, invoice_type, action_type, action_date, last_time, resend_number, disp_status, access_type, device_type, store_id, account_no, action_user, pay_amount, quantity, invoice_date, reg_dttm, event_id) " +
			       "VALUES(:notificationId, :accountId, :invoiceId, :invoiceCode, :locationId, :locationName, :actionUserFullName, :invoiceAmount, :invoiceType, :actionType, :actionDate, :lastTime, :resendNumber, :dispStatus, :accessType, :deviceType, :storeId, :accountNo, :actionUser, :payAmount, :quantity, :invoiceDate, :regDttm, :eventId)";
		MapSqlParameterSource parameters = new MapSqlParameterSource();
		parameters.addValue("notificationId", notificationInvoice.getNotificationId());
		parameters.addValue("accountId", notificationInvoice.getAccountId());
		parameters.addValue("invoiceId", notificationInvoice.getInvoiceId());
		parameters.addValue("invoiceCode", notificationInvoice.getInvoiceCode());
		parameters.addValue("locationId", notificationInvoice.getLocationId());
		parameters.addValue("locationName", notificationInvoice.getLocationName());
		parameters.addValue("actionUserFullName", notificationInvoice.getActionUserFullName());
		parameters.addValue("invoiceAmount", notificationInvoice.getInvoiceAmount());
		parameters.addValue("invoiceType", notificationInvoice.getInvoiceType());
		parameters.addValue("actionType", notificationInvoice.getActionType());
		parameters.addValue("actionDate", notificationInvoice.getActionDate());
		parameters.addValue("lastTime", notificationInvoice.getLastTime());
		parameters.addValue("resendNumber", notificationInvoice.getResendNumber());
		parameters.addValue("dispStatus", notificationInvoice.getDispStatus());
		parameters.addValue("accessType", notificationInvoice.getAccessType());
		parameters.addValue("deviceType", notificationInvoice.getDeviceType());
		parameters.addValue("storeId", notificationInvoice.getStoreId());
		parameters.addValue("accountNo", notificationInvoice.getAccountNo());
		parameters.addValue("actionUser", notificationInvoice.getActionUser());
		parameters.addValue("payAmount", notificationInvoice.getPayAmount());
		parameters.addValue("quantity", notificationInvoice.getQuantity());
		parameters.addValue("invoiceDate", notificationInvoice.getInvoiceDate());
		parameters.addValue("regDttm", notificationInvoice.getRegDttm());
		parameters.addValue("eventId", notificationInvoice.getEventId());

		// Returns the number of inserted rows, which is 1 when the insert succeeds.
		return namedParameterJdbcTemplate.update(sql, parameters);
	}

	@Override
	public int updateNotificationInvoiceStatus(Long notificationId, String status) {
		String sqlUpdateStatus = "UPDATE tbl_notification_invoices SET disp_status = ? WHERE notification_id = ?";
		// The arguments bind in placeholder order: status fills disp_status, then notificationId
		// selects the row. An id with no row returns 0.
		return getJdbcTemplate().update(sqlUpdateStatus, status, notificationId);
	}

}
