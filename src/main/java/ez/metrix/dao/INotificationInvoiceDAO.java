/*
 * Contract for invoice notifications: reading unsent ones, purging out-of-date rows, updating
 * invoice ids, inserting a record and setting a status by invoice id.
 */
package ez.metrix.dao;

import ez.metrix.entity.NotificationInvoice;

import java.util.List;

public interface INotificationInvoiceDAO extends BaseDAO {
	
	List<NotificationInvoice> getAllNotificationInvoiceNotSent();
	int deleteInvoiceOutOfDate();
	int updateInvoiceId();
	int insertNotificationInvoice(NotificationInvoice notificationInvoice);
	int updateNotificationInvoiceStatus(Long invoiceId, String status);
	
}
