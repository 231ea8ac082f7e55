/*
 * Runs the SNS jobs end to end. The tests cover endpoint creation for each device, invoice pushes
 * filtered by user, account parameter and endpoint state, and daily revenue pushes split by role
 * and location. Each test inserts its users and devices and runs AutoCreateEndPoint first wherever
 * it needs endpoints. It then runs the job and reads what the log shows was delivered to each
 * endpoint.
 */
package ez.metrix.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;

import ez.metrix.SnsTest;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class PushJobsTest extends SnsTest {

	/**
	 * Prefix of the platform application ARNs, to which the platform and application name are
	 * appended, as in GCM/EzMobile-Android.
	 */
	private static final String APP_ARN = "arn:aws:sns:ap-southeast-1:000000000000:app/";

	@Test
	public void createEndPointRegistersEachDeviceUnderItsApplication() throws Exception {
		String taken = newToken();
		// An endpoint already exists for this token with other user data. The job must give the
		// device holding the token that same ARN rather than fail.
		String takenArn = snsClient().createPlatformEndpoint(new CreatePlatformEndpointRequest()
				.withPlatformApplicationArn(APP_ARN + "GCM/EzMobile-Android").withToken(taken).withCustomUserData("other"))
				.getEndpointArn();
		// Other-App has no SNS application, so this device keeps a null endpoint.
		long refused = insertDevice(7, 1, newToken(), "Pixel", "Other-App", null);
		long taker = insertDevice(7, 1, taken, "Pixel", "EzMobile-Android", null);
		long ios = insertDevice(7, 1, newToken(), "iPhone 15", "EzMobile-IOS", null);
		long android = insertDevice(8, 2, newToken(), "Pixel", "EzMobile-Android", null);
		// A 96-character FCM token, expected under the EzMobile-Android-FCM application.
		long fcm = insertDevice(8, 2, newToken() + newToken() + newToken(), "Galaxy", "EzMobile-Android", "FCM");

		AutoCreateEndPoint.autoCreateEndPoint();

		assertEquals(null, endpointOf(refused));
		assertEquals(takenArn, endpointOf(taker));
		// EzMobile-IOS is registered under APNS_SANDBOX, so the iOS platform in use here is the
		// sandbox one.
		assertTrue(endpointOf(ios).startsWith("arn:aws:sns:ap-southeast-1:000000000000:endpoint/APNS_SANDBOX/EzMobile-IOS/"));
		assertTrue(endpointOf(android).startsWith("arn:aws:sns:ap-southeast-1:000000000000:endpoint/GCM/EzMobile-Android/"));
		assertTrue(endpointOf(fcm).startsWith("arn:aws:sns:ap-southeast-1:000000000000:endpoint/GCM/EzMobile-Android-FCM/"));
	}

	@Test
	public void pushInvoiceNotificationReachesAdminDevicesThatTakeInvoices() throws Exception {
		// Users 1 and 2 are type 1 in accounts 7 and 8. User 3 of account 7 is type 1 as well, but
		// its endpoint is disabled below.
		insertUser(1, 7, 1);
		insertUser(2, 8, 1);
		insertUser(3, 7, 1);
		// Account 8 turns invoice-change notifications off with the value 0.
		jdbc.update("INSERT INTO tbl_notification_params (account_id, param_name, param_value) VALUES (8, 'NP_SEND_INVOICE_CHANGE', '0')");
		long admin = insertDevice(7, 1, newToken(), "Pixel", "EzMobile-Android", null);
		long off = insertDevice(8, 2, newToken(), "Pixel", "EzMobile-Android", null);
		long disabled = insertDevice(7, 3, newToken(), "iPad", "EzMobile-IOS", null);
		AutoCreateEndPoint.autoCreateEndPoint();
		// Disabled only after the endpoints exist, so the push job meets a disabled endpoint
		// rather than a missing one.
		disable(endpointOf(disabled));
		// Notification 1 belongs to account 7 and notification 2 to account 8; both point at
		// invoice 501 at location 70.
		for (Object[] n : new Object[][] { { 1, 7, "HD01", 150000 }, { 2, 8, "HD02", 9000 } }) {
			jdbc.update("INSERT INTO tbl_notification_invoices (notification_id, account_id, invoice_id, invoice_code, location_id,"
					+ " location_name, invoice_amount, invoice_type, action_type, action_date, disp_status)"
					+ " VALUES (?, ?, 501, ?, 70, 'Shop A', ?, '3', 'INSERT', NOW(), '0')", n);
		}

		AutoPushInvoiceNotification.autoPushInvoiceNotification();

		String message = deliveredTo(endpointOf(admin)).get(0);
		assertEquals(1, deliveredTo(endpointOf(admin)).size());
		// 150000 is shown as 150,000 with a thousands separator.
		assertEquals("Hóa đơn mới HD01 trị giá 150,000 tại Shop A", text(message, "GCM"));
		// The same message also carries an APNS_SANDBOX payload with the invoice id inside aps.
		assertEquals("501", payload(message, "APNS_SANDBOX").get("aps").get("invoiceId").asText());
		assertTrue(deliveredTo(endpointOf(off)).isEmpty());
		assertTrue(deliveredTo(endpointOf(disabled)).isEmpty());
		// The job marks the device whose endpoint was disabled with disp_status 7.
		assertEquals("7", jdbc.queryForObject("SELECT disp_status FROM tbl_notification_devices WHERE notification_device_id = ?", String.class, disabled));
		// Notification 1 was sent and becomes 1. Notification 2 stays 0 because its account
		// switched invoice notifications off.
		assertEquals(Arrays.asList("1", "0"), jdbc.queryForList("SELECT disp_status FROM tbl_notification_invoices ORDER BY notification_id", String.class));
	}

	@Test
	public void pushNotificationDailySendsTotalsAndOneMessagePerLocation() throws Exception {
		insertSales();
		insertUser(1, 7, 1);
		insertUser(4, 7, 2);
		insertUser(5, 7, 2);
		// User 1 is type 1. Users 4 and 5 are type 2: user 4 holds roles 5 and 9, and user 5 holds
		// only role 9.
		jdbc.update("INSERT INTO tbl_user_role (user_id, role_id) VALUES (4, '5'), (4, '9'), (5, '9')");
		long admin = insertDevice(7, 1, newToken(), "iPhone 15", "EzMobile-IOS", null);
		long manager = insertDevice(7, 4, newToken(), "Pixel", "EzMobile-Android", null);
		long shopB = insertDevice(7, 5, newToken(), "Pixel", "EzMobile-Android", null);
		jdbc.update("UPDATE tbl_notification_devices SET location_ids = '70,71' WHERE notification_device_id = ?", manager);
		// 170 is no location of the account: the rows of location 70 are not its
		jdbc.update("UPDATE tbl_notification_devices SET location_ids = '71,170' WHERE notification_device_id = ?", shopB);
		AutoCreateEndPoint.autoCreateEndPoint();
		AutoCalculateNotificationData.autoCalculateNotificationData();

		AutoPushNotificationDaily.autoPushNotification();

		// The text carries yesterday's date in dd-MM-yyyy form.
		String day = new java.text.SimpleDateFormat("dd-MM-yyyy").format(daysAgo(1));
		// The type 1 user gets one account-wide total, with 170.50 shown as 170.5 without the
		// trailing zero.
		assertEquals(Collections.singletonList("Tea House ngày " + day + " Doanh thu: 170.5 Số hóa đơn: 3"),
				texts(deliveredTo(endpointOf(admin)), "APNS_SANDBOX"));
		// User 4 gets one message per location in its list, each named by its location, with 20.00
		// shown as 20.
		assertEquals(Arrays.asList("Shop A ngày " + day + " Doanh thu: 150.5 Số hóa đơn: 2", "Shop B ngày " + day + " Doanh thu: 20 Số hóa đơn: 1"),
				texts(deliveredTo(endpointOf(manager)), "GCM"));
		// User 5 gets a single message under the company name that counts only location 71: 20
		// over one invoice.
		assertEquals(Collections.singletonList("Tea House ngày " + day + " Doanh thu: 20 Số hóa đơn: 1"), texts(deliveredTo(endpointOf(shopB)), "GCM"));
	}
}
