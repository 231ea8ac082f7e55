/*
 * Contract matching the invoice-notification DAO: read unsent rows, purge old ones, backfill
 * invoice ids, insert a row and change a row's status.
 */
package ez.metrix.manager;

import ez.metrix.entity.NotificationInvoice;

import java.util.List;

public interface INotificationInvoiceManager extends BaseManager {

	List<NotificationInvoice> getAllNotificationInvoiceNotSent();

	int deleteInvoiceOutOfDate();

	int updateInvoiceId();
	
	int insertNotificationInvoice(NotificationInvoice notification);

	int updateNotificationInvoiceStatus(Long notificationId, String status);

}
