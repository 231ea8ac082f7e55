/*
 * Implements each device operation by passing its arguments unchanged to the NotificationDeviceDAO
 * bean and returning that DAO's result, so all filtering, SQL and error handling live in the DAO.
 * The bean is fetched by name in a field initializer, so it is resolved once per manager instance.
 * A bean of another type makes the cast fail, and with it construction.
 */
package ez.metrix.manager;

import ez.metrix.dao.INotificationDeviceDAO;
import ez.metrix.dao.exception.DatabaseException;
import ez.metrix.entity.NotificationDevice;

import java.util.List;

public class NotificationDeviceManager implements INotificationDeviceManager {

	private INotificationDeviceDAO notificationDeviceDAO = (INotificationDeviceDAO) context
			.getBean("NotificationDeviceDAO");

	@Override
	public List<NotificationDevice> getAllNotificationDevice()throws DatabaseException {
		return notificationDeviceDAO.getAllNotificationDevice();
	}

	@Override
	public List<NotificationDevice> getAllNotificationDeviceNotHasEndPoint()throws DatabaseException {		
		return notificationDeviceDAO.getAllNotificationDeviceNotHasEndPoint();
	}

	@Override
	public int updateNotificationDeviceEndPoint(Long accountId,
			Long notificationDeviceId, String endpointArn)throws DatabaseException {
		return notificationDeviceDAO.updateNotificationDeviceEndPoint(accountId, notificationDeviceId, endpointArn);
	}

	@Override
	public void calculateNotificationData(String fromDate, String toDate)throws DatabaseException {
		 // Any value the DAO call returns is discarded; this method only triggers the calculation
		 // for the given range.
		 notificationDeviceDAO.calculateNotificationData(fromDate, toDate);		
	}

	@Override
	public int updateNotificationDeviceDispStatus(Long accountId,
			Long notificationDeviceId)throws DatabaseException {
		return notificationDeviceDAO.updateNotificationDeviceDispStatus(accountId, notificationDeviceId);
	}

	
	@Override
	public NotificationDevice getNotificationDeviceByDeviceToken(
			String deviceToken) throws DatabaseException {
		return notificationDeviceDAO.getNotificationDeviceByDeviceToken(deviceToken);
	}

	
	@Override
	public List<NotificationDevice> getAllAdminDevice() throws DatabaseException {
		return notificationDeviceDAO.getAllAdminDevice();
	}

	
	@Override
	public List<NotificationDevice> getAllDeviceReceiveInvoice()	throws DatabaseException {
		return notificationDeviceDAO.getAllDeviceReceiveInvoice();
	}

	
	@Override
	public List<NotificationDevice> getAllDeviceReceiveDailyRevenue() {
		// Unlike the other methods, this one declares no DatabaseException, which matches the
		// interface.
		return notificationDeviceDAO.getAllDeviceReceiveDailyRevenue();
	}
	
}
