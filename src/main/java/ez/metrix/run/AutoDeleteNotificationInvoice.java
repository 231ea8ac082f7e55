/*
 * Quartz job that asks the manager to delete notification invoices it treats as out of date; the
 * static method can also be called directly, creating a new manager each time and letting
 * exceptions reach the caller.
 */
package ez.metrix.run;

import ez.metrix.manager.INotificationInvoiceManager;
import ez.metrix.manager.NotificationInvoiceManager;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class AutoDeleteNotificationInvoice  extends BaseStatefulJob{
	private static INotificationInvoiceManager iNotificationInvoiceManager = null;
	
	@Override
	protected void executeInternal(JobExecutionContext context)
			throws JobExecutionException {
		autoDeleteNotificationInvoice();
	}
	
	public static void autoDeleteNotificationInvoice(){
		iNotificationInvoiceManager = new NotificationInvoiceManager();
		iNotificationInvoiceManager.deleteInvoiceOutOfDate();
	}
}
