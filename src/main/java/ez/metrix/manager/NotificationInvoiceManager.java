package ez.metrix.manager;

import ez.metrix.dao.INotificationInvoiceDAO;
import ez.metrix.entity.NotificationInvoice;

import java.util.List;

/**
 * Forwards to the NotificationInvoiceDAO bean looked up at construction; the field name says data
 * but the type is the invoice DAO.
 */
public class NotificationInvoiceManager implements INotificationInvoiceManager {

	private INotificationInvoiceDAO notificationDataDAO = (INotificationInvoiceDAO) context
			.getBean("NotificationInvoiceDAO");

	@Override
	public List<NotificationInvoice> getAllNotificationInvoiceNotSent() {
		return notificationDataDAO.getAllNotificationInvoiceNotSent();
	}


	@Override
	public int deleteInvoiceOutOfDate() {
		return  notificationDataDAO.deleteInvoiceOutOfDate();
	}


	@Override
	public int updateInvoiceId() {
		return notificationDataDAO.updateInvoiceId();
	}


	/**
	 * Maps the interface name insertActionEvents onto the DAO insert of one notification invoice.
	 */
	@Override
	public int insertActionEvents(NotificationInvoice notification) {
		return notificationDataDAO.insertNotificationInvoice(notification);
	}


	@Override
	public int updateNotificationInvoiceStatus(Long notificationId, String status) {
		return  notificationDataDAO.updateNotificationInvoiceStatus(notificationId, status);
	}

	
}
