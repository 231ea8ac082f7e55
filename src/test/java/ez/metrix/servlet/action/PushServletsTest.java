package ez.metrix.servlet.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import ez.metrix.SnsTest;
import ez.metrix.run.AutoCreateEndPoint;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import javax.servlet.http.HttpServlet;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Drives the push servlets through Spring's mock request and response, with rows and endpoints set
 * up by helpers inherited from SnsTest. Each test checks that every post redirects to finish.jsp,
 * and which devices then received which text. Tests that push to existing endpoints run
 * AutoCreateEndPoint.autoCreateEndPoint before posting.
 */
public class PushServletsTest extends SnsTest {

	/** Posts the parameters, name then value, to the servlet and gives the page it redirects to. */
	private static String post(HttpServlet servlet, String... parameters) throws Exception {
		// Parameters come as name, value pairs, and an odd count throws
		// ArrayIndexOutOfBoundsException. service dispatches on the POST method, and the result is
		// null when the servlet did not redirect.
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/");
		for (int i = 0; i < parameters.length; i += 2) {
			request.addParameter(parameters[i], parameters[i + 1]);
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		return response.getRedirectedUrl();
	}

	@Test
	public void pushNotificationByTokenSendsYesterdaysSummaryToThatDeviceOnly() throws Exception {
		insertSales();
		insertUser(1, 7, 1);
		String token = newToken();
		long device = insertDevice(7, 1, token, "iPhone 15", "EzMobile-IOS", null);
		String otherToken = newToken();
		long other = insertDevice(7, 1, otherToken, "Pixel", "EzMobile-Android", null);
		// Only the second device's location_ids change, which is why its summary later reads 20
		// and 1 instead of 170 and 3.
		jdbc.update("UPDATE tbl_notification_devices SET location_ids = '71,170' WHERE notification_device_id = ?", other);
		Path status = Paths.get("D:/JobStatusEzStore/AutoPushNotificationByTokent" + new SimpleDateFormat("dd-MM-yyyy").format(new Date()) + ".txt");
		// Today's status log may already hold lines, so its size is kept and only what this push
		// appends is checked at the end.
		long before = Files.exists(status) ? Files.size(status) : 0;

		// The token is posted with spaces around it and must still reach its device.
		assertEquals("finish.jsp", post(new PushNotificationByTokenServlet(), "token", " " + token + " "));

		String day = new SimpleDateFormat("dd-MM-yyyy").format(daysAgo(1));
		assertEquals(Collections.singletonList("Tea House ngày " + day + " Doanh thu: 170 Số hóa đơn: 3"),
				texts(deliveredTo(endpointOf(device)), "APNS_SANDBOX"));
		assertTrue(deliveredTo(endpointOf(other)).isEmpty());
		byte[] all = Files.readAllBytes(status);
		assertTrue(new String(all, (int) before, all.length - (int) before, StandardCharsets.UTF_8).startsWith("Finished, "));

		assertEquals("finish.jsp", post(new PushNotificationByTokenServlet(), "token", otherToken));
		// Android devices get their text under the GCM key, iOS ones under APNS_SANDBOX.
		assertEquals(Collections.singletonList("Tea House ngày " + day + " Doanh thu: 20 Số hóa đơn: 1"), texts(deliveredTo(endpointOf(other)), "GCM"));
	}

	@Test
	public void pushNotificationByTextReachesEveryShownDeviceOnADayWithoutRevenue() throws Exception {
		long tea = insertDevice(7, 1, newToken(), "iPhone 15", "EzMobile-IOS", null);
		long cafe = insertDevice(8, 2, newToken(), "Pixel", "EzMobile-Android", null);
		long hidden = insertDevice(8, 2, newToken(), "Pixel", "EzMobile-Android", null);
		AutoCreateEndPoint.autoCreateEndPoint();
		// disp_status changes after the endpoints exist, so the hidden device has an endpoint yet
		// must get nothing.
		jdbc.update("UPDATE tbl_notification_devices SET disp_status = '7' WHERE notification_device_id = ?", hidden);

		assertEquals("finish.jsp", post(new PushNotificationByTextServlet(), "message", "Khuyến mãi", "url", "http://shop/sale"));

		// On iOS the url travels next to the alert inside aps.
		JsonNode aps = payload(deliveredTo(endpointOf(tea)).get(0), "APNS_SANDBOX").get("aps");
		assertEquals(Arrays.asList("Khuyến mãi", "http://shop/sale"), Arrays.asList(aps.get("alert").asText(), aps.get("url").asText()));
		assertEquals(Collections.singletonList("Khuyến mãi"), texts(deliveredTo(endpointOf(cafe)), "GCM"));
		assertTrue(deliveredTo(endpointOf(hidden)).isEmpty());
	}

	@Test
	public void pushSendsTheTextToTheTokenOfTheFilledField() throws Exception {
		String fresh = newToken();
		String registered = newToken();
		long freshDevice = insertDevice(7, 1, fresh, "iPhone 15", "EzMobile-IOS", null);
		long registeredDevice = insertDevice(8, 2, registered, "Pixel", "EzMobile-Android", null);
		AutoCreateEndPoint.autoCreateEndPoint();
		// Clearing the first device's endpoint leaves it to the createEnpointAndPush path to make
		// one. The second device keeps the endpoint made above for pushByToken.
		jdbc.update("UPDATE tbl_notification_devices SET device_end_point = NULL WHERE notification_device_id = ?", freshDevice);

		assertEquals("finish.jsp", post(new PushServlet(), "createEnpointAndPush", fresh, "pushByToken", "", "text", "xin chào"));
		assertEquals("finish.jsp", post(new PushServlet(), "createEnpointAndPush", "", "pushByToken", registered, "text", "hello"));
		// With both fields blank the servlet still redirects, and the single-message checks below
		// show that neither device got the text nobody.
		assertEquals("finish.jsp", post(new PushServlet(), "createEnpointAndPush", " ", "pushByToken", "", "text", "nobody"));

		assertEquals(Collections.singletonList("xin chào"), texts(deliveredTo(endpointOf(freshDevice)), "APNS_SANDBOX"));
		assertEquals(Collections.singletonList("hello"), texts(deliveredTo(endpointOf(registeredDevice)), "GCM"));
	}

	@Test
	public void pushToCustomersReachesTheDevicesOfTheListedAccounts() throws Exception {
		long tea = insertDevice(7, 1, newToken(), "iPhone 15", "EzMobile-IOS", null);
		long tea2 = insertDevice(7, 1, newToken(), "Pixel", "EzMobile-Android", null);
		long cafe = insertDevice(8, 2, newToken(), "Pixel", "EzMobile-Android", null);
		AutoCreateEndPoint.autoCreateEndPoint();

		assertEquals("finish.jsp", post(new PushToCustomersServlet(), "androidText", "Bảo trì", "iosTitle", "Thông báo",
				"iosText", "Bảo trì tối nay", "accountNos", "AC9, AC7"));
		// An empty account list still redirects, and the size check below shows the tea device got
		// none of the x texts.
		assertEquals("finish.jsp", post(new PushToCustomersServlet(), "androidText", "x", "iosTitle", "x", "iosText", "x", "accountNos", ""));

		String message = deliveredTo(endpointOf(tea)).get(0);
		assertEquals(1, deliveredTo(endpointOf(tea)).size());
		// The iOS message carries the same title and body under both APNS and APNS_SANDBOX.
		for (String platform : new String[] { "APNS", "APNS_SANDBOX" }) {
			JsonNode alert = payload(message, platform).get("aps").get("alert");
			assertEquals(Arrays.asList("Thông báo", "Bảo trì tối nay"), Arrays.asList(alert.get("title").asText(), alert.get("body").asText()));
		}
		assertEquals(Collections.singletonList("Bảo trì"), texts(deliveredTo(endpointOf(tea2)), "GCM"));
		assertTrue(deliveredTo(endpointOf(cafe)).isEmpty());
	}
}
