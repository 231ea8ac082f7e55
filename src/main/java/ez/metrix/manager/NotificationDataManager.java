/*
 * Reads notification data for a date range by handing both strings unchanged to the
 * NotificationDataDAO bean. That bean is looked up by name in the shared context when this manager
 * is created, and any DatabaseException passes through.
 */
package ez.metrix.manager;

import ez.metrix.dao.INotificationDataDAO;
import ez.metrix.dao.exception.DatabaseException;
import ez.metrix.entity.NotificationData;

import java.util.List;

public class NotificationDataManager implements INotificationDataManager {

	private INotificationDataDAO notificationDataDAO = (INotificationDataDAO) context
			.getBean("NotificationDataDAO");

	@Override
	public List<NotificationData> getAllNotificationData(String fromDate,
			String toDate) throws DatabaseException {
		return notificationDataDAO.getAllNotificationData(fromDate, toDate);
	}

	
}
