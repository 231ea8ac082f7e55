/*
 * Reads rows of tbl_notification_datas whose stored period matches the given bounds, mapping
 * columns onto NotificationData by name.
 */
package ez.metrix.dao;

import ez.metrix.entity.NotificationData;

import java.util.List;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class NotificationDataDAO extends JdbcDaoSupport implements INotificationDataDAO {


	public NotificationDataDAO() {

	}

	@Override
	public List<NotificationData> getAllNotificationData(String fromDate, String toDate) {

		// Both bounds are bound parameters compared by equality, so only a row stored with exactly
		// these two values matches. No match yields an empty list, not null.
		String sqlBuider = "SELECT * FROM tbl_notification_datas WHERE from_date = ? AND to_date = ?";

		List<NotificationData> lstNotificationData = getJdbcTemplate().query(sqlBuider,
				new BeanPropertyRowMapper<NotificationData>(NotificationData.class), fromDate, toDate);
		return lstNotificationData;
	}
}
