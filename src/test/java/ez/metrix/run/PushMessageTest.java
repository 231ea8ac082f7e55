/*
 * Checks the push jobs' helpers without a database or SNS: how both jobs cut a list into
 * fixed-size chunks, and the JSON that each message builder makes. A message is a JSON object
 * keyed by platform name whose values are JSON strings. Each check therefore parses twice, then
 * reads aps for the APNS platforms and data for GCM.
 */
package ez.metrix.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PushMessageTest {

	private final ObjectMapper mapper = new ObjectMapper();

	/** Parses the per-platform JSON and the JSON string that each platform holds. */
	private JsonNode platform(String message, String platform) throws Exception {
		return mapper.readTree(mapper.readTree(message).get(platform).asText());
	}

	@Test
	public void splitCutsDeviceListsIntoChunks() {
		List<Integer> devices = new ArrayList<Integer>();
		for (int i = 0; i < 450; i++) {
			devices.add(i);
		}
		// 450 items in chunks of 200 give chunks of 200, 200 and 50, and the last chunk runs from
		// 400 to 449.
		for (List<List<Integer>> parts : Arrays.asList(AutoPushInvoiceNotification.split(devices, 200),
				AutoPushNotificationDaily.split(devices, 200))) {
			assertEquals(3, parts.size());
			assertEquals(200, parts.get(1).size());
			assertEquals(Integer.valueOf(200), parts.get(1).get(0));
			assertEquals(Arrays.asList(400, 449), Arrays.asList(parts.get(2).get(0), parts.get(2).get(49)));
		}
		// An empty list gives no chunks at all, not one empty chunk.
		assertTrue(AutoPushInvoiceNotification.split(new ArrayList<Integer>(), 200).isEmpty());
		assertTrue(AutoPushNotificationDaily.split(new ArrayList<Integer>(), 200).isEmpty());
	}

	@Test
	public void invoiceMessageCarriesTheInvoiceForEachPlatform() throws Exception {
		// The trailing ids are placed by position: the test reads 22 from aps.invoiceId and 11, 33
		// and 44 from data as notificationId, accountId and locationId.
		String message = AutoPushInvoiceNotification.getPushNotificationMessage("APNS", "GCM", "New invoice HD01",
				"invoice", "11", "22", "33", "44");
		JsonNode aps = platform(message, "APNS").get("aps");
		assertEquals("New invoice HD01", aps.get("alert").asText());
		// The APNS payload carries the sound value default next to the alert.
		assertEquals("default", aps.get("sound").asText());
		assertEquals("22", aps.get("invoiceId").asText());
		JsonNode data = platform(message, "GCM").get("data");
		assertEquals("New invoice HD01", data.get("message").asText());
		assertEquals("invoice", data.get("type").asText());
		assertEquals("11", data.get("notificationId").asText());
		assertEquals("33", data.get("accountId").asText());
		assertEquals("44", data.get("locationId").asText());
	}

	@Test
	public void dailyAndTextMessagesCarryTheTextAndUrl() throws Exception {
		// The builder takes the platform names as arguments, so APNS_SANDBOX keys the JSON just as
		// APNS does.
		String message = AutoPushNotificationDaily.getPushNotificationMessage("APNS_SANDBOX", "GCM", "Doanh thu");
		assertEquals("Doanh thu", platform(message, "APNS_SANDBOX").get("aps").get("alert").asText());
		assertEquals("Doanh thu", platform(message, "GCM").get("data").get("message").asText());

		message = AutoPushNotificationDaily.getPushNotificationMessageUrl("APNS", "GCM", "Sale", "http://shop/sale");
		JsonNode aps = platform(message, "APNS").get("aps");
		assertEquals("Sale", aps.get("alert").asText());
		assertEquals("http://shop/sale", aps.get("url").asText());
		JsonNode data = platform(message, "GCM").get("data");
		assertEquals("http://shop/sale", data.get("url").asText());
		// In the URL message, the GCM data sets delay_while_idle to true and dry_run to false,
		// next to the url.
		assertTrue(data.get("delay_while_idle").asBoolean());
		assertEquals(false, data.get("dry_run").asBoolean());
	}
}
