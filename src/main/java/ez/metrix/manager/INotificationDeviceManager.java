/*
 * Contract for notification-device work: listing devices by audience or by missing endpoint,
 * setting a device's endpoint or disp status under an account, looking one up by token, and
 * computing notification data over a string date range. Every method except the daily-revenue
 * listing declares DatabaseException.
 */
package ez.metrix.manager;

import ez.metrix.dao.exception.DatabaseException;
import ez.metrix.entity.NotificationDevice;

import java.util.List;

public interface INotificationDeviceManager extends BaseManager {

	List<NotificationDevice> getAllNotificationDevice()throws DatabaseException;
	
	List<NotificationDevice> getAllAdminDevice()throws DatabaseException;

	List<NotificationDevice> getAllDeviceReceiveInvoice() throws DatabaseException;
	
	List<NotificationDevice> getAllNotificationDeviceNotHasEndPoint()throws DatabaseException;

	int updateNotificationDeviceEndPoint(Long accountId,
			Long notificationDeviceId, String endpointArn)throws DatabaseException;

	/**
	 * Returns nothing, so callers learn only whether it succeeded or threw DatabaseException.
	 */
	void calculateNotificationData(String fromDate, String toDate)throws DatabaseException;

	int updateNotificationDeviceDispStatus(Long accountId,
			Long notificationDeviceId)throws DatabaseException;

	NotificationDevice getNotificationDeviceByDeviceToken(String deviceToken)throws DatabaseException;

	List<NotificationDevice> getAllDeviceReceiveDailyRevenue();

}
