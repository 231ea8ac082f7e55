/*
 * Each method returns exactly what the matching NotificationInvoiceDAO method returns, so row
 * counts, lists and exceptions reach callers unchanged.
 */
package ez.metrix.manager;

import ez.metrix.dao.INotificationInvoiceDAO;
import ez.metrix.entity.NotificationInvoice;

import java.util.List;

/**
 * Forwards to the NotificationInvoiceDAO bean looked up at construction.
 */
public class NotificationInvoiceManager implements INotificationInvoiceManager {

	private INotificationInvoiceDAO notificationInvoiceDAO = (INotificationInvoiceDAO) context
			.getBean("NotificationInvoiceDAO");

	@Override
	public List<NotificationInvoice> getAllNotificationInvoiceNotSent() {
		return notificationInvoiceDAO.getAllNotificationInvoiceNotSent();
	}


	@Override
	public int deleteInvoiceOutOfDate() {
		// Returns the number of rows removed by the two-day purge.
		return  notificationInvoiceDAO.deleteInvoiceOutOfDate();
	}


	@Override
	public int updateInvoiceId() {
		// Each call backfills at most one batch of rows, so callers that need every row filled may
		// have to repeat it until it returns 0.
		return notificationInvoiceDAO.updateInvoiceId();
	}


	@Override
	public int insertNotificationInvoice(NotificationInvoice notification) {
		return notificationInvoiceDAO.insertNotificationInvoice(notification);
	}


	@Override
	public int updateNotificationInvoiceStatus(Long notificationId, String status) {
		return  notificationInvoiceDAO.updateNotificationInvoiceStatus(notificationId, status);
	}

	
}
