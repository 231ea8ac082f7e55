/*
 * Base for tests that push through SNS and check what was delivered. Before each test it records
 * the current size of the deliveries log and inserts accounts 7 and 8. deliveredTo then reads only
 * the bytes appended after that mark and keeps the lines for one endpoint ARN. The other helpers
 * insert users and devices, read back a device's endpoint, disable an endpoint through the SNS
 * client, and unwrap a message's per-platform JSON down to the text it shows.
 */
package ez.metrix;

import com.amazonaws.auth.PropertiesCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.SetEndpointAttributesRequest;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import ez.metrix.utils.common.CommonUtil;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.Before;

/**
 * Base of the tests that push through the SNS stand-in that bin/services starts: they read what it
 * delivered from its log, a line a delivery (endpoint ARN, a tab, the message).
 */
public abstract class SnsTest extends DatabaseTest {

	private static final Path DELIVERIES = Paths.get(".services/sns-deliveries.log");
	private static final ObjectMapper MAPPER = new ObjectMapper();
	/**
	 * Byte offset into the log at the start of the test; lines before it belong to earlier tests
	 * and must not count.
	 */
	private long mark;

	@Before
	public void markDeliveries() throws Exception {
		// JUnit runs the superclass's emptyTables first, so these accounts go into empty tables. A
		// log that does not yet exist counts as length 0.
		mark = Files.exists(DELIVERIES) ? Files.size(DELIVERIES) : 0;
		jdbc.update("INSERT INTO tbl_accounts (account_id, account_no, account_username, account_full_name, company_name)"
				+ " VALUES (7, 'AC7', 'tea', 'Tea Owner', 'Tea House'), (8, 'AC8', 'cafe', 'Cafe Owner', 'Cafe Corner')");
	}

	/** A token that the stand-in has not seen. */
	protected static String newToken() {
		// A random UUID without its dashes gives 32 hex characters; the FCM test joins three of
		// them into a 96-character token.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** A device of the user, with no endpoint yet; returns its id. */
	protected long insertDevice(long accountId, long userId, String token, String deviceType, String appId, String tokenType) {
		// The account number follows from the id: 7 gives AC7 and any other id gives AC8, matching
		// the two accounts inserted before each test.
		jdbc.update("INSERT INTO tbl_notification_devices (account_id, account_no, user_id, device_token, device_type, app_id, token_type)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?)", accountId, accountId == 7 ? "AC7" : "AC8", userId, token, deviceType, appId, tokenType);
		// The highest id is taken as the new row's id, which holds while each test inserts one
		// device at a time.
		return jdbc.queryForObject("SELECT MAX(notification_device_id) FROM tbl_notification_devices", Long.class);
	}

	protected void insertUser(long userId, long accountId, int userType) {
		jdbc.update("INSERT INTO tbl_users (user_id, account_id, user_type) VALUES (?, ?, ?)", userId, accountId, userType);
	}

	protected String endpointOf(long deviceId) {
		return jdbc.queryForObject("SELECT device_end_point FROM tbl_notification_devices WHERE notification_device_id = ?",
				String.class, deviceId);
	}

	protected static AmazonSNSClient snsClient() throws Exception {
		// Credentials come from CommonUtil's getCredentials, and the region is fixed to
		// ap-southeast-1, the region in the endpoint ARNs the tests expect.
		AmazonSNSClient client = new AmazonSNSClient(new PropertiesCredentials(new CommonUtil().getCredentials()));
		client.setRegion(Region.getRegion(Regions.AP_SOUTHEAST_1));
		return client;
	}

	protected static void disable(String endpointArn) throws Exception {
		// Setting Enabled to false makes SNS refuse later publishes to this endpoint, so the push
		// job meets a disabled device.
		snsClient().setEndpointAttributes(new SetEndpointAttributesRequest().withEndpointArn(endpointArn)
				.withAttributes(Collections.singletonMap("Enabled", "false")));
	}

	/** The lines the stand-in delivered to the endpoint since the test began. */
	protected List<String> deliveredTo(String endpointArn) throws Exception {
		List<String> messages = new ArrayList<String>();
		if (!Files.exists(DELIVERIES)) {
			return messages;
		}
		byte[] all = Files.readAllBytes(DELIVERIES);
		// Decodes only the bytes appended after mark; for example, with mark 120 and a 300-byte
		// log, it reads the last 180 bytes.
		String added = new String(all, (int) mark, all.length - (int) mark, StandardCharsets.UTF_8);
		for (String line : added.split("\n")) {
			// Matching the ARN plus a tab stops an ARN that is a prefix of a longer one from
			// picking up the longer one's lines.
			if (line.startsWith(endpointArn + "\t")) {
				messages.add(line.substring(endpointArn.length() + 1));
			}
		}
		return messages;
	}

	/** The text that a delivered message shows on the platform: aps.alert or data.message. */
	protected static String text(String message, String platform) throws Exception {
		JsonNode payload = payload(message, platform);
		// APNS and APNS_SANDBOX both start with APNS and read aps.alert; every other platform is
		// read GCM-style from data.message.
		return platform.startsWith("APNS") ? payload.get("aps").get("alert").asText() : payload.get("data").get("message").asText();
	}

	protected static List<String> texts(List<String> messages, String platform) throws Exception {
		List<String> texts = new ArrayList<String>();
		for (String message : messages) {
			texts.add(text(message, platform));
		}
		return texts;
	}

	protected static JsonNode payload(String message, String platform) throws Exception {
		// The outer JSON maps each platform to a string that itself holds JSON, so the message is
		// parsed twice.
		return MAPPER.readTree(MAPPER.readTree(message).get(platform).asText());
	}
}
