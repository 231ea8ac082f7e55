package ez.metrix.manager;

import ez.metrix.entity.NotificationInvoice;

import java.util.List;

/**
 * Invoice notification operations, each backed one to one by a DAO call.
 */
public interface INotificationInvoiceManager extends BaseManager {

	List<NotificationInvoice> getAllNotificationInvoiceNotSent();

	int deleteInvoiceOutOfDate();

	int updateInvoiceId();
	
	/**
	 * Inserts a notification invoice row despite its name.
	 */
	int insertActionEvents(NotificationInvoice notification);

	int updateNotificationInvoiceStatus(Long notificationId, String status);

}
