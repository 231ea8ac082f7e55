/*
 * Contract for notification device lookups, end point and display status updates, and a
 * stored-procedure calculation over a date range.
 */
package ez.metrix.dao;

import ez.metrix.dao.exception.DatabaseException;
import ez.metrix.entity.NotificationDevice;

import java.util.List;

public interface INotificationDeviceDAO extends BaseDAO {
	/**
	 * NotificationDeviceDAO returns null rather than an empty list when no device matches, for
	 * each list method here.
	 */
	List<NotificationDevice> getAllNotificationDevice();

	public List<NotificationDevice> getAllNotificationDeviceNotHasEndPoint();

	int updateNotificationDeviceEndPoint(Long accountId, Long notificationDeviceId, String endPoint)
			throws DatabaseException;

	void calculateNotificationData(String start, String end) throws DatabaseException;
	
	int updateNotificationDeviceDispStatus(Long accountId, Long notificationDeviceId)
			throws DatabaseException;
	
	NotificationDevice getNotificationDeviceByDeviceToken(String deviceToken) throws DatabaseException;
	List<NotificationDevice> getAllAdminDevice();
	List<NotificationDevice> getAllDeviceReceiveInvoice();
	List<NotificationDevice> getAllDeviceReceiveDailyRevenue();
}
