/*
 * Pushes invoice notifications to mobile devices through Amazon SNS when run as a scheduled Quartz
 * job. autoPushInvoiceNotification loads the options, the devices that receive invoices and the
 * unsent invoice notifications, then cuts the devices into batches of 200 and hands each batch to
 * a PushRunnable on a fixed pool of 30 threads. Each worker makes its own SNS client and publishes
 * one JSON message per device and matching invoice, built by getPushNotificationMessage and
 * jsonify. The static managers and ezOptionData are set by autoPushInvoiceNotification before any
 * worker is submitted, and the workers read them.
 */
package ez.metrix.run;

import com.amazonaws.auth.PropertiesCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.EndpointDisabledException;
import com.amazonaws.services.sns.model.InvalidParameterException;
import com.amazonaws.services.sns.model.PublishRequest;
import com.fasterxml.jackson.databind.ObjectMapper;

import ez.metrix.consts.EzStoreConsts;
import ez.metrix.data.EzOptionData;
import ez.metrix.entity.EzOption;
import ez.metrix.entity.NotificationDevice;
import ez.metrix.entity.NotificationInvoice;
import ez.metrix.manager.EzOptionManager;
import ez.metrix.manager.IEzOptionManager;
import ez.metrix.manager.INotificationDeviceManager;
import ez.metrix.manager.INotificationInvoiceManager;
import ez.metrix.manager.NotificationDeviceManager;
import ez.metrix.manager.NotificationInvoiceManager;
import ez.metrix.utils.common.CommonUtil;
import ez.metrix.utils.format.FormatUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class AutoPushInvoiceNotification extends BaseStatefulJob {

	/**
	 * Reassigned on every job run and read by the workers for status updates, so they stay null
	 * until autoPushInvoiceNotification has run.
	 */
	private static IEzOptionManager ezOptionManager = null;
	private static INotificationInvoiceManager iNotificationInvoiceManager = null;
	private static INotificationDeviceManager iNotificationDeviceManager = null;
	private static final ObjectMapper objectMapper = new ObjectMapper();
	/**
	 * With batches of 200, for example 7000 devices give 35 tasks, of which 30 run at once while
	 * the other 5 wait in the pool's queue.
	 */
	private static final int MYTHREADS = 30;
	/**
	 * Holds the iOS and Android platform keys that every worker passes to
	 * getPushNotificationMessage.
	 */
	private static EzOptionData ezOptionData;

	@Override
	protected void executeInternal(JobExecutionContext context) throws JobExecutionException {
		autoPushInvoiceNotification();
	}

	public static void autoPushInvoiceNotification(){
		try {
			iNotificationDeviceManager = new NotificationDeviceManager();
			iNotificationInvoiceManager = new NotificationInvoiceManager();
			ezOptionManager = new EzOptionManager();
			List<EzOption> listOption = ezOptionManager.getListEzOption();
			ezOptionData = new EzOptionData();
			ezOptionData.convertListParam(listOption);
			List<NotificationDevice> lstNotificationDevice = iNotificationDeviceManager.getAllDeviceReceiveInvoice();
			// This one list is shared by every worker, and each worker scans all of it for each of
			// its devices.
			List<NotificationInvoice> lstNotificationInvoice = iNotificationInvoiceManager.getAllNotificationInvoiceNotSent();
			// With no devices nothing is published and the unsent invoices keep their status.
			if (lstNotificationDevice != null && lstNotificationDevice.size() > 0) {
				List<List<NotificationDevice>> subList = split(lstNotificationDevice, 200);
				ExecutorService executor = Executors.newFixedThreadPool(MYTHREADS);
				for (int i = 0; i < subList.size(); i++) {
					Runnable worker = new PushRunnable(lstNotificationInvoice,subList.get(i));
					executor.execute(worker);
				}
				// shutdown accepts no new tasks, and the loop spins until every worker has ended,
				// so the method returns only after all batches are pushed.
				executor.shutdown();
				while (!executor.isTerminated()) {}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static class PushRunnable implements Runnable {
		private final List<NotificationInvoice> lstNotificationInvoice;
		private final List<NotificationDevice> subListNotificationDevice;
		public PushRunnable(List<NotificationInvoice> lstNotificationInvoice,List<NotificationDevice> subListNotificationDevice) {
			this.lstNotificationInvoice = lstNotificationInvoice;
			this.subListNotificationDevice = subListNotificationDevice;
		}

		@Override
		public void run() {
			CommonUtil c = new CommonUtil();
			// action keeps its value across invoices, so an action type that matches no case
			// reuses the previous invoice's text, or the empty string for the first one.
			String action = "";
			String inLocation = c.getProperties().getProperty("in_location");
			String paymentValue = c.getProperties().getProperty("payment_value");
			try {
				if (subListNotificationDevice != null && subListNotificationDevice.size() > 0) {
					CommonUtil commonUtil = new CommonUtil();
					// One SNS client per batch, built from the credentials CommonUtil supplies and
					// bound to the AP_SOUTHEAST_1 region.
					AmazonSNSClient snsClient = new AmazonSNSClient(new PropertiesCredentials(commonUtil.getCredentials()));
					Region r = Region.getRegion(Regions.AP_SOUTHEAST_1);
					snsClient.setRegion(r);
					for (NotificationDevice device : subListNotificationDevice) {
						if(lstNotificationInvoice != null && lstNotificationInvoice.size() > 0){
							for(NotificationInvoice n : lstNotificationInvoice){
								// Only invoices of the device's own account and of type
								// INVOICE_TYPE_BAN_HANG are pushed to that device.
								if(n.getAccountId().equals(device.getAccountId()) && EzStoreConsts.INVOICE_TYPE_BAN_HANG.equals(n.getInvoiceType())){
										String formatMessage = "";
										switch (n.getActionType()) {
											case EzStoreConsts.INVOICE_ACTION_INSERT:	action = c.getProperties().getProperty("new_invoice");
												break;
											case EzStoreConsts.INVOICE_ACTION_UPDATE:	action = c.getProperties().getProperty("update_invoice");
												break;
											case EzStoreConsts.INVOICE_ACTION_DELETE:	action = c.getProperties().getProperty("delete_invoice");
												break;
											case EzStoreConsts.INVOICE_ACTION_CONFIRM:	action = c.getProperties().getProperty("confirm_invoice");
												break;
											case EzStoreConsts.INVOICE_ACTION_PAYMENT: action = c.getProperties().getProperty("payment_invoice");
												break;
											default : break;
										}
										// A null amount is formatted as zero, and the parts are
										// joined by single spaces in the order action, code,
										// payment text, amount, location text, location name.
										formatMessage += action + " " + n.getInvoiceCode() + " " + paymentValue + " " + FormatUtil.bigDecimalToString((n.getInvoiceAmount() != null ? n.getInvoiceAmount() : new BigDecimal(0)),"#,###.##")+ " "
												+ inLocation + " " + n.getLocationName();
										// The ids are turned into strings by concatenation, so a
										// null id is sent as the text "null".
										String message = getPushNotificationMessage(ezOptionData.getEzSnsPlatformIOS(),ezOptionData.getEzSnsPlatformAndroid(),formatMessage,"invoice",
												n.getNotificationId()+"",n.getInvoiceId()+"",n.getAccountId()+"",n.getLocationId()+"");
										// The json message structure makes SNS read the message as
										// a map from platform key to that platform's payload.
										PublishRequest publishRequest = new PublishRequest().withTargetArn(device.getDeviceEndPoint()).withMessageStructure("json");
										publishRequest.setMessage(message);
										try{
											snsClient.publish(publishRequest);
										}catch (Exception e){
											// A disabled endpoint has its device status updated;
											// an invalid parameter also clears the stored
											// endpoint; continue moves on to the next invoice only
											// after the finally block has run.
											if(e instanceof EndpointDisabledException){
												iNotificationDeviceManager.updateNotificationDeviceDispStatus(device.getAccountId(),device.getNotificationDeviceId());
												continue;
											}else if(e instanceof InvalidParameterException){
												iNotificationDeviceManager.updateNotificationDeviceEndPoint(device.getAccountId(),device.getNotificationDeviceId(),"");
												iNotificationDeviceManager.updateNotificationDeviceDispStatus(device.getAccountId(),device.getNotificationDeviceId());
												continue;
											}else{
												System.out.println("ERROR pushing notification. Device endpoint="+device.getDeviceEndPoint());
												e.printStackTrace();
											}
										}finally{
											// Runs after every publish attempt, whether it
											// succeeded or failed, so an invoice is marked sent
											// once for each matching device.
											iNotificationInvoiceManager.updateNotificationInvoiceStatus(n.getNotificationId(),EzStoreConsts.NOTIFICATION_INVOICE_STATUS_SENT);
										}
								}
							}
						}
					}
					// Reached only when the device loop completes; an exception escapes to the
					// outer catch and leaves the client open.
					snsClient.shutdown();
				}
			}catch (Exception e) {
					e.printStackTrace();
			}
		}
	}
	/**
	 * Copies each window into a new ArrayList; for example 450 items with length 200 give parts
	 * [0,200), [200,400) and [400,450), and an empty list gives no parts.
	 */
	public static <T> List<List<T>> split(List<T> list, int length) {
	    List<List<T>> parts = new ArrayList<List<T>>();
	    final int size = list.size();
	    for (int i = 0; i < size; i += length) {
	    	parts.add(new ArrayList<T>(list.subList(i, Math.min(size, i+length))));
	    }
	    return parts;
	}
	/**
	 * Each platform payload is serialized on its own and stored as a string value, so the result
	 * is JSON holding JSON strings; if both platform keys are equal, the Android payload
	 * overwrites the iOS one in the map.
	 */
	public static String getPushNotificationMessage(String platformIOS,String platformAndroid,String message,String type,String notificationId,String invoiceId,String accountId,String locationId){
		Map<String, Object> appleMessageMap = new HashMap<String, Object>();
		Map<String, Object> androidMessageMap = new HashMap<String, Object>();
		Map<String, Object> appleMessageMapTemplate = new HashMap<String, Object>();
		Map<String, Object> androidMessageMapTemplate = new HashMap<String, Object>();
		Map<String, Object> appMessageMapDefault = new HashMap<String, Object>();
		appleMessageMapTemplate.put("type", type);
		androidMessageMapTemplate.put("type", type);
		appleMessageMapTemplate.put("notificationId", notificationId);
		androidMessageMapTemplate.put("notificationId", notificationId);
		appleMessageMapTemplate.put("invoiceId", invoiceId);
		androidMessageMapTemplate.put("invoiceId", invoiceId);
		appleMessageMapTemplate.put("accountId", accountId);
		androidMessageMapTemplate.put("accountId", accountId);
		appleMessageMapTemplate.put("locationId", locationId);
		androidMessageMapTemplate.put("locationId", locationId);
		appleMessageMapTemplate.put("alert", message);
		androidMessageMapTemplate.put("message", message);
		appleMessageMapTemplate.put("sound", "default");
		appleMessageMap.put("aps", appleMessageMapTemplate);
		androidMessageMap.put("data", androidMessageMapTemplate);
		appMessageMapDefault.put(platformIOS, jsonify(appleMessageMap));
		appMessageMapDefault.put(platformAndroid, jsonify(androidMessageMap));
		return jsonify(appMessageMapDefault);
	}
	/**
	 * A serialization failure is printed and rethrown unchecked, which ends the calling worker's
	 * run through its outer catch.
	 */
	public static String jsonify(Object message) {
		try {
			return objectMapper.writeValueAsString(message);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
}
