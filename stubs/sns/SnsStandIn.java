/*
 * Stand-in for Amazon SNS mobile push, which cannot be reached here: a small HTTPS server on
 * localhost that takes the SDK's form requests and does the work of the three actions the app
 * uses. CreatePlatformEndpoint registers a token under a platform application; Publish writes one
 * line a delivery (endpoint ARN, a tab, the message with its line breaks written as \n) to the
 * delivery log; SetEndpointAttributes turns an endpoint's Enabled on or off. State lives in memory
 * for the life of the process.
 *
 * Run: java stubs/sns/SnsStandIn.java PORT DELIVERY_LOG KEYSTORE(PKCS12) STOREPASS
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SnsStandIn {

	static class Endpoint {
		final String arn;
		final String token;
		String customUserData;
		boolean enabled = true;

		Endpoint(String arn, String token, String customUserData) {
			this.arn = arn;
			this.token = token;
			this.customUserData = customUserData;
		}
	}

	/** A refusal that the SDK turns into the exception of its code. */
	static class SnsError extends Exception {
		final int status;
		final String code;

		SnsError(int status, String code, String message) {
			super(message);
			this.status = status;
			this.code = code;
		}
	}

	private final Map<String, Endpoint> endpointsByArn = new HashMap<>();
	private final Map<String, Endpoint> endpointsByAppAndToken = new HashMap<>();
	private final Path deliveryLog;

	SnsStandIn(Path deliveryLog) {
		this.deliveryLog = deliveryLog;
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		char[] pass = args[3].toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(args[2])) {
			keyStore.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		SnsStandIn sns = new SnsStandIn(Paths.get(args[1]));
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", sns::handle);
		server.start();
		System.out.println("SNS stand-in on https://localhost:" + port + ", deliveries in " + args[1]);
	}

	private void handle(HttpExchange exchange) throws java.io.IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String query = exchange.getRequestURI().getRawQuery();
		Map<String, String> params = parseForm(query == null ? body : query + "&" + body);
		String action = params.getOrDefault("Action", "");
		int status = 200;
		String xml;
		try {
			String result = act(action, params);
			xml = "<" + action + "Response xmlns=\"http://sns.amazonaws.com/doc/2010-03-31/\"><" + action + "Result>" + result
					+ "</" + action + "Result><ResponseMetadata><RequestId>" + UUID.randomUUID()
					+ "</RequestId></ResponseMetadata></" + action + "Response>";
		} catch (SnsError e) {
			status = e.status;
			xml = "<ErrorResponse xmlns=\"http://sns.amazonaws.com/doc/2010-03-31/\"><Error><Type>Sender</Type><Code>" + e.code
					+ "</Code><Message>" + escape(e.getMessage()) + "</Message></Error><RequestId>" + UUID.randomUUID()
					+ "</RequestId></ErrorResponse>";
		}
		byte[] out = xml.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml");
		exchange.sendResponseHeaders(status, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	private synchronized String act(String action, Map<String, String> params) throws SnsError, java.io.IOException {
		switch (action) {
			case "CreatePlatformEndpoint":
				return "<EndpointArn>" + escape(createPlatformEndpoint(params)) + "</EndpointArn>";
			case "Publish":
				return "<MessageId>" + publish(params) + "</MessageId>";
			case "SetEndpointAttributes":
				setEndpointAttributes(params);
				return "";
			default:
				throw new SnsError(400, "InvalidAction", "The action " + action + " is not valid for this endpoint.");
		}
	}

	private String createPlatformEndpoint(Map<String, String> params) throws SnsError {
		String appArn = params.get("PlatformApplicationArn");
		String token = params.get("Token");
		if (isEmpty(appArn)) {
			throw invalidParameter("Invalid parameter: PlatformApplicationArn Reason: cannot be empty");
		}
		if (isEmpty(token)) {
			throw invalidParameter("Invalid parameter: Token Reason: cannot be empty");
		}
		int app = appArn.indexOf(":app/");
		if (!appArn.startsWith("arn:aws:sns:") || app < 0 || appArn.substring(app + 5).split("/").length != 2) {
			throw invalidParameter("Invalid parameter: PlatformApplicationArn Reason: " + appArn + " is not a platform application ARN");
		}
		// Attributes sent with CreatePlatformEndpoint are ignored here, and only CustomUserData is
		// compared for a repeated token, whereas SNS accepts attributes such as Enabled on
		// creation.
		String customUserData = params.getOrDefault("CustomUserData", "");
		Endpoint existing = endpointsByAppAndToken.get(appArn + "\n" + token);
		if (existing != null) {
			if (existing.customUserData.equals(customUserData)) {
				return existing.arn;
			}
			throw invalidParameter("Invalid parameter: Token Reason: Endpoint " + existing.arn
					+ " already exists with the same Token, but different attributes.");
		}
		String arn = appArn.substring(0, app) + ":endpoint/" + appArn.substring(app + 5) + "/" + UUID.randomUUID();
		Endpoint endpoint = new Endpoint(arn, token, customUserData);
		endpointsByArn.put(arn, endpoint);
		endpointsByAppAndToken.put(appArn + "\n" + token, endpoint);
		return arn;
	}

	private String publish(Map<String, String> params) throws SnsError, java.io.IOException {
		String targetArn = params.get("TargetArn");
		String message = params.get("Message");
		// Only TargetArn is served here; SNS Publish also takes a TopicArn or a PhoneNumber.
		Endpoint endpoint = targetArn == null ? null : endpointsByArn.get(targetArn);
		if (endpoint == null) {
			throw invalidParameter("Invalid parameter: TargetArn Reason: No endpoint found for the target arn specified");
		}
		if (isEmpty(message)) {
			throw invalidParameter("Invalid parameter: Message Reason: cannot be empty");
		}
		// Enabled changes here only through SetEndpointAttributes, whereas SNS also disables an
		// endpoint itself when the push service reports its token as invalid.
		if (!endpoint.enabled) {
			throw new SnsError(400, "EndpointDisabled", "Endpoint is disabled");
		}
		// MessageStructure is ignored and the whole Message is logged, whereas SNS, given
		// MessageStructure json, delivers to the endpoint only the entry for its platform.
		String line = targetArn + "\t" + message.replace("\n", "\\n") + "\n";
		Files.write(deliveryLog, line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		return UUID.randomUUID().toString();
	}

	private void setEndpointAttributes(Map<String, String> params) throws SnsError {
		Endpoint endpoint = endpointsByArn.get(params.getOrDefault("EndpointArn", ""));
		if (endpoint == null) {
			throw new SnsError(404, "NotFound", "Endpoint does not exist");
		}
		for (int i = 1; params.containsKey("Attributes.entry." + i + ".key"); i++) {
			String key = params.get("Attributes.entry." + i + ".key");
			String value = params.getOrDefault("Attributes.entry." + i + ".value", "");
			if ("Enabled".equals(key)) {
				endpoint.enabled = Boolean.parseBoolean(value);
			} else if ("CustomUserData".equals(key)) {
				endpoint.customUserData = value;
			} else {
				// Token is refused here, though SNS lets SetEndpointAttributes change an
				// endpoint's token.
				throw invalidParameter("Invalid parameter: Attributes Reason: " + key + " is not a valid attribute");
			}
		}
	}

	private static SnsError invalidParameter(String message) {
		return new SnsError(400, "InvalidParameter", message);
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	private static Map<String, String> parseForm(String form) {
		Map<String, String> params = new HashMap<>();
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
