package ez.metrix.dao;

import ez.metrix.dao.exception.DatabaseException;
import ez.metrix.entity.NotificationData;

import java.util.List;

public interface INotificationDataDAO extends BaseDAO {
	List<NotificationData> getAllNotificationData(String from_data, String to_data) throws DatabaseException;
	
	
	
}
