/*
 * Queries and updates tbl_notification_devices for push delivery. Every read returns only rows
 * with disp_status 1, the RECORD_ACTIVE value, and most also require an end point. A device
 * without one shows up in getAllNotificationDeviceNotHasEndPoint, becomes eligible for the
 * audience queries once updateNotificationDeviceEndPoint stores one, and drops out of all of them
 * after updateNotificationDeviceDispStatus. Each write opens its own serializable transaction on
 * the shared DataSource, commits on success, and otherwise rolls back and rethrows as
 * DatabaseException.
 */
package ez.metrix.dao;

import ez.metrix.consts.EzStoreConsts;
import ez.metrix.dao.exception.DatabaseException;
import ez.metrix.entity.NotificationDevice;

import java.util.Date;
import java.util.List;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.simple.SimpleJdbcCall;
import org.springframework.jdbc.core.support.JdbcDaoSupport;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

public class NotificationDeviceDAO extends JdbcDaoSupport implements INotificationDeviceDAO {

	public NotificationDeviceDAO() {

	}

	/**
	 * Returns every active device with a non-null end point, regardless of user. An end point
	 * stored as an empty string still passes this filter.
	 */
	@Override
	public List<NotificationDevice> getAllNotificationDevice() {

		StringBuilder sqlBuider = new StringBuilder();
		sqlBuider.append("SELECT * FROM tbl_notification_devices where disp_status = 1 and device_end_point is not null");

		List<NotificationDevice> lstNotificationDevice = getJdbcTemplate().query(sqlBuider.toString(),
				new BeanPropertyRowMapper<NotificationDevice>(NotificationDevice.class));
		if (lstNotificationDevice.size() > 0) {
			return lstNotificationDevice;
		}
		return null;
	}

	/**
	 * Returns devices still waiting for an end point: the end point is null or empty, a token is
	 * present and the device is active.
	 */
	@Override
	public List<NotificationDevice> getAllNotificationDeviceNotHasEndPoint() {

		StringBuilder sqlBuider = new StringBuilder();
		sqlBuider.append(
				"SELECT * FROM tbl_notification_devices where (device_end_point is null or device_end_point ='') and device_token is not null and disp_status = 1");

		List<NotificationDevice> lstNotificationDevice = getJdbcTemplate().query(sqlBuider.toString(),
				new BeanPropertyRowMapper<NotificationDevice>(NotificationDevice.class));
		if (lstNotificationDevice.size() > 0) {
			return lstNotificationDevice;
		}
		return null;
	}

	/**
	 * Sets one device's end point, stamps upd_dttm with the current time, and returns the number
	 * of rows changed.
	 */
	@Override
	public int updateNotificationDeviceEndPoint(Long accountId, Long notificationDeviceId, String endPoint)
			throws DatabaseException {
		PlatformTransactionManager transactionManager = null;
		TransactionStatus status = null;
		try {

			NamedParameterJdbcTemplate namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(getJdbcTemplate().getDataSource());
			// The manager uses the same DataSource and binds its connection to the thread, so the
			// template's update below runs inside this transaction.
			transactionManager = new DataSourceTransactionManager(getJdbcTemplate().getDataSource());
			DefaultTransactionDefinition td = new DefaultTransactionDefinition(TransactionDefinition.PROPAGATION_REQUIRED);
			td.setIsolationLevel(TransactionDefinition.ISOLATION_SERIALIZABLE);
			status = transactionManager.getTransaction(td);
			StringBuilder sqlBuider = new StringBuilder();

			sqlBuider.append("update tbl_notification_devices set device_end_point = :deviceEndPoint,");
			sqlBuider.append(" upd_dttm = :updDttm ");
			// Both the account id and the device id must match, so a device id under another
			// account changes nothing and the method returns 0.
			sqlBuider.append(" where account_id = :accountId and notification_device_id = :notificationDeviceId");

			SqlParameterSource parameters = new MapSqlParameterSource().addValue("deviceEndPoint", endPoint)
					.addValue("updDttm", new Date()).addValue("accountId", accountId)
					.addValue("notificationDeviceId", notificationDeviceId);

			int result = namedParameterJdbcTemplate.update(sqlBuider.toString(), parameters);

			transactionManager.commit(status);

			return result;

		} catch (Exception e) {
			// status stays null if getTransaction itself failed. isCompleted skips the rollback
			// once commit has finished the transaction, even if the commit failed. In every case
			// the cause is wrapped in DatabaseException.
			if (status != null && !status.isCompleted()) {
				transactionManager.rollback(status);
			}
			throw new DatabaseException(e);
		}
	}

	/**
	 * Runs the stored procedure pro_mo005_calculate_notification_data in catalog ezstoredb for the
	 * given range, inside one serializable transaction; the procedure's output is discarded.
	 */
	@Override
	public void calculateNotificationData(String start, String end) throws DatabaseException {
		PlatformTransactionManager transactionManager = null;
		TransactionStatus status = null;
		try {
			transactionManager = new DataSourceTransactionManager(getJdbcTemplate().getDataSource());
			DefaultTransactionDefinition td = new DefaultTransactionDefinition(TransactionDefinition.PROPAGATION_REQUIRED);
			td.setIsolationLevel(TransactionDefinition.ISOLATION_SERIALIZABLE);
			status = transactionManager.getTransaction(td);

			// getDataSource is the DataSource the transaction manager uses, so the call joins the
			// open transaction. Inputs are matched to the procedure's parameters by the names
			// fromDate and toDate.
			SimpleJdbcCall simpleJdbcCall = new SimpleJdbcCall(getDataSource()).withCatalogName("ezstoredb")
					.withProcedureName("pro_mo005_calculate_notification_data");

			SqlParameterSource in = new MapSqlParameterSource().addValue("fromDate", start).addValue("toDate", end);

			simpleJdbcCall.execute(in);

			transactionManager.commit(status);

		} catch (Exception e) {
			if (status != null && !status.isCompleted()) {
				transactionManager.rollback(status);
			}
			throw new DatabaseException(e);
		}
	}

	/**
	 * Deactivates one device by setting disp_status to RECORD_INACTIVE, 7, which removes it from
	 * every disp_status = 1 query in this class. It returns 0 when the account id and device id do
	 * not match together.
	 */
	@Override
	public int updateNotificationDeviceDispStatus(Long accountId, Long notificationDeviceId)
			throws DatabaseException {
		PlatformTransactionManager transactionManager = null;
		TransactionStatus status = null;
		try {

			NamedParameterJdbcTemplate namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(getJdbcTemplate().getDataSource());
			transactionManager = new DataSourceTransactionManager(getJdbcTemplate().getDataSource());
			DefaultTransactionDefinition td = new DefaultTransactionDefinition(TransactionDefinition.PROPAGATION_REQUIRED);
			td.setIsolationLevel(TransactionDefinition.ISOLATION_SERIALIZABLE);
			status = transactionManager.getTransaction(td);
			StringBuilder sqlBuider = new StringBuilder();

			sqlBuider.append("update tbl_notification_devices set disp_status = :dispStatus,");
			sqlBuider.append(" upd_dttm = :updDttm ");
			sqlBuider.append(" where account_id = :accountId and notification_device_id = :notificationDeviceId");

			SqlParameterSource parameters = new MapSqlParameterSource().addValue("dispStatus", EzStoreConsts.RECORD_INACTIVE)
					.addValue("updDttm", new Date()).addValue("accountId", accountId)
					.addValue("notificationDeviceId", notificationDeviceId);

			int result = namedParameterJdbcTemplate.update(sqlBuider.toString(), parameters);

			transactionManager.commit(status);

			return result;

		} catch (Exception e) {
			if (status != null && !status.isCompleted()) {
				transactionManager.rollback(status);
			}
			throw new DatabaseException(e);
		}
	}

	/**
	 * Looks up an active device by token, passed as a bound parameter. If several active rows
	 * share the token, the first one returned wins; null means none exist or all are inactive.
	 */
	@Override
	public NotificationDevice getNotificationDeviceByDeviceToken(String deviceToken) throws DatabaseException {

		StringBuilder sqlBuider = new StringBuilder();
		sqlBuider.append("SELECT * FROM tbl_notification_devices where device_token = ? and disp_status = 1");

		List<NotificationDevice> lstNotificationDevice = getJdbcTemplate().query(sqlBuider.toString(),
				new BeanPropertyRowMapper<NotificationDevice>(NotificationDevice.class), deviceToken);
		if (lstNotificationDevice.size() > 0) {
			return lstNotificationDevice.get(0);
		}
		return null;
	}
	
	/**
	 * Returns active devices with an end point whose user has user_type 1. The inner join drops
	 * devices that have no matching user row.
	 */
	@Override
	public List<NotificationDevice> getAllAdminDevice() {

		StringBuilder sqlBuider = new StringBuilder();
		sqlBuider.append("SELECT d.* FROM tbl_notification_devices d join tbl_users u ON d.user_id = u.user_id where d.disp_status = 1 and d.device_end_point is not null and u.user_type = 1");

		List<NotificationDevice> lstNotificationDevice = getJdbcTemplate().query(sqlBuider.toString(),
				new BeanPropertyRowMapper<NotificationDevice>(NotificationDevice.class));
		if (lstNotificationDevice.size() > 0) {
			return lstNotificationDevice;
		}
		return null;
	}
	
	/**
	 * Returns the admin devices as above, further filtered by the account's NP_SEND_INVOICE_CHANGE
	 * parameter, the name in EzStoreConsts.NOTIFICATION_PARAM_NAME_INVOICE_CHANGE.
	 */
	@Override
	public List<NotificationDevice> getAllDeviceReceiveInvoice() {

		StringBuilder sqlBuider = new StringBuilder();
		// The left join keeps accounts that have no parameter row; their param_value is NULL and
		// they are included, so receiving is the default. Only a value of 0 excludes an account: a
		// value of 1 or no row both receive.
		sqlBuider.append("SELECT d.*  FROM (tbl_notification_devices d JOIN tbl_users u ON d.user_id = u.user_id) LEFT JOIN tbl_notification_params p ON u.account_id = p.account_id AND p.param_name = 'NP_SEND_INVOICE_CHANGE' WHERE d.disp_status = 1 AND d.device_end_point IS NOT NULL AND u.user_type = 1 AND ( p.param_value != 0 OR p.param_value IS NULL )");

		List<NotificationDevice> lstNotificationDevice = getJdbcTemplate().query(sqlBuider.toString(),
				new BeanPropertyRowMapper<NotificationDevice>(NotificationDevice.class));
		if (lstNotificationDevice.size() > 0) {
			return lstNotificationDevice;
		}
		return null;
	}
	
	/**
	 * Returns devices for the daily revenue: the owner must be active and either have user_type 1
	 * or hold role 5 or 9.
	 */
	@Override
	public List<NotificationDevice> getAllDeviceReceiveDailyRevenue() {

		StringBuilder sqlBuider = new StringBuilder();
		// The role join can give one row per matching role, so GROUP BY device id collapses them
		// and MIN keeps the lower role id. A user with roles 5 and 9 gives one row with role_id 5;
		// an admin with neither gives role_id NULL. BeanPropertyRowMapper skips columns without a
		// matching property.
		sqlBuider.append("SELECT d.*, u.user_type, MIN(ur.role_id) AS role_id FROM (tbl_notification_devices d JOIN tbl_users u ON d.user_id = u.user_id) LEFT JOIN tbl_user_role ur ON d.user_id = ur.user_id AND ur.role_id IN (5, 9) WHERE d.disp_status = 1 AND d.device_end_point IS NOT NULL AND u.disp_status = 1 AND (u.user_type = 1 OR ur.role_id = 5 OR ur.role_id = 9) GROUP BY d.notification_device_id");

		List<NotificationDevice> lstNotificationDevice = getJdbcTemplate().query(sqlBuider.toString(),
				new BeanPropertyRowMapper<NotificationDevice>(NotificationDevice.class));
		if (lstNotificationDevice.size() > 0) {
			return lstNotificationDevice;
		}
		return null;
	}

}
