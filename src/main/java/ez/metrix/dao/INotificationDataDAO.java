/*
 * Contract for fetching notification data rows for a period given as from and to date strings.
 */
package ez.metrix.dao;

import ez.metrix.dao.exception.DatabaseException;
import ez.metrix.entity.NotificationData;

import java.util.List;

public interface INotificationDataDAO extends BaseDAO {
	List<NotificationData> getAllNotificationData(String fromDate, String toDate) throws DatabaseException;
	
	
	
}
