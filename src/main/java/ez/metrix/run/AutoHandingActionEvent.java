/*
 * Turns pending action events into notification invoice records. handingActionEvent fetches the
 * pending events, converts each one, and marks it closed only if conversion did not throw; after
 * the loop it calls updateInvoiceId once. Conversion handles only invoice-type events: it parses
 * the event's JSON value into an Invoice with Jackson, copies the invoice fields together with the
 * event's user, date, type and id, and inserts the result. Both managers and the ObjectMapper live
 * in static fields set once when the class loads.
 */
package ez.metrix.run;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import ez.metrix.consts.EzStoreConsts;
import ez.metrix.entity.ActionEventEntity;
import ez.metrix.entity.Invoice;
import ez.metrix.entity.NotificationInvoice;
import ez.metrix.manager.ActionEventManager;
import ez.metrix.manager.IActionEventManager;
import ez.metrix.manager.INotificationInvoiceManager;
import ez.metrix.manager.NotificationInvoiceManager;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class AutoHandingActionEvent extends BaseStatefulJob {

	/**
	 * Static fields are initialised in order while still null, so each getter call here creates a
	 * new manager.
	 */
	private static IActionEventManager actionEventManager = getActionEventManager();
	private static INotificationInvoiceManager notificationInvoiceManager = getNotificationInvoiceManager();
	/**
	 * One ObjectMapper is reused for every event; Jackson mappers can be shared once configured.
	 */
	private static ObjectMapper mapper = new ObjectMapper();

	@Override
	protected void executeInternal(JobExecutionContext context)
			throws JobExecutionException {
		handingActionEvent();

	}

	public static void handingActionEvent() {
		List<ActionEventEntity> lstActionEvent = actionEventManager
				.getListActionEventsPending();
		for (ActionEventEntity action : lstActionEvent) {
			try {
				convertActionsToNotificationInvoice(action);
				// Status "1" is set also for events that are not invoices; an invoice whose JSON
				// fails to parse or whose insert fails throws, and its event stays pending.
				actionEventManager.updateActionEventStatus(action.getEventId(),
						EzStoreConsts.ACTION_EVENT_STATUS_CLOSE);
			} catch (Exception e) {
			}
		}

		// Runs once per pass, after every event, even when no invoice was inserted.
		notificationInvoiceManager.updateInvoiceId();
	}

	private static void convertActionsToNotificationInvoice(
			ActionEventEntity action) {
		if (!EzStoreConsts.ACTION_TYPE_INVOICE.equals(action.getObjectType()))
			return;

		try {

			// With Jackson's defaults, a JSON property that Invoice has no field for raises
			// JsonMappingException, which leaves the event pending.
			Invoice invoice = mapper.readValue(action.getObjectValue(),
					Invoice.class);

			if (invoice.getInvoiceId() == BigInteger.ZERO)
				System.out.print("sgdfhrfh");

			NotificationInvoice notification = new NotificationInvoice();
			notification.setInvoiceId(invoice.getInvoiceId());
			notification.setLocationName(invoice.getLocationName());
			notification.setInvoiceCode(invoice.getInvoiceCode());
			notification.setInvoiceType(invoice.getInvoiceType());
			notification.setAccessType(invoice.getAccessType());
			notification.setDeviceType(invoice.getDeviceType());
			notification.setLocationId(invoice.getLocationId());
			notification.setStoreId(invoice.getStoreId());
			notification.setAccountId(invoice.getAccountId());
			notification.setAccountNo(invoice.getAccountNo());
			notification.setActionUser(action.getActionUser());
			notification.setActionUserFullName(action.getActionUserFullName());
			// The invoice's amount is stored as the notification's invoice amount.
			notification.setInvoiceAmount(invoice.getAmount());
			notification.setPayAmount(invoice.getPayAmount());
			notification.setQuantity(invoice.getQuantity());
			notification.setInvoiceDate(invoice.getInvoiceDate());
			// Action date, action type and the action user fields come from the event, not from
			// the invoice JSON.
			notification.setActionDate(action.getActionDate());
			notification.setActionType(action.getActionType());
			notification.setDispStatus(EzStoreConsts.DIS_STATUS_NOTIFICATION_INVOICE_DEFAULT);
			notification.setRegDttm(new Date());
			// The event id links each notification record back to the event it came from.
			notification.setEventId(action.getEventId());

			notificationInvoiceManager.insertNotificationInvoice(notification);
		} catch (JsonParseException e) {
			throw new RuntimeException(e);
		} catch (JsonMappingException e) {
			throw new RuntimeException(e);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Returns the existing manager when the field is set, otherwise a new ActionEventManager.
	 */
	private static IActionEventManager getActionEventManager() {
		return actionEventManager != null ? actionEventManager
				: new ActionEventManager();
	}

	private static INotificationInvoiceManager getNotificationInvoiceManager() {
		return notificationInvoiceManager != null ? notificationInvoiceManager
				: new NotificationInvoiceManager();
	}
}
