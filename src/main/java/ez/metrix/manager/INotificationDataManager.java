/*
 * Contract for reading notification data between two dates passed as strings, with database
 * failures raised as DatabaseException.
 */
package ez.metrix.manager;

import ez.metrix.dao.exception.DatabaseException;
import ez.metrix.entity.NotificationData;

import java.util.List;

public interface INotificationDataManager extends BaseManager {

	List<NotificationData> getAllNotificationData(String fromDate,
			String toDate)throws DatabaseException;

}
