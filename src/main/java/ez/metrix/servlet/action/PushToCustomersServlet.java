/*
 * Sends one push message, built from the posted Android text and iOS title and body, through
 * Amazon SNS to the device end points of a comma-separated list of account numbers. The payload is
 * made of nested maps turned into JSON by jsonify, with one entry per platform key, wrapped in an
 * outer JSON object. All notification devices are loaded and grouped by account number. Each
 * device of a requested account that has a non-null end point gets one publish. A failed publish
 * is printed and skipped; any other failure redirects to error.jsp, otherwise the browser goes to
 * finish.jsp.
 */
package ez.metrix.servlet.action;

import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.auth.PropertiesCredentials;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.sns.AmazonSNS;
import com.amazonaws.services.sns.AmazonSNSClientBuilder;
import com.amazonaws.services.sns.model.PublishRequest;
import com.fasterxml.jackson.databind.ObjectMapper;

import ez.metrix.entity.NotificationDevice;
import ez.metrix.manager.NotificationDeviceManager;
import ez.metrix.utils.common.CommonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet("/pushToCustomers")
public class PushToCustomersServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		String androidMessage = request.getParameter("androidText").trim();
		String iosTitle = request.getParameter("iosTitle").trim();
		String iosBody = request.getParameter("iosText").trim();
		String accountNos = request.getParameter("accountNos").trim();
		// Splitting "A1, B2" gives "A1" and " B2", so each piece is trimmed again before it is
		// looked up in the account map.
		String[] accountArray = accountNos.split(",");
		
		try{
			Map<String,Object> appleMessageMap;
			Map<String,Object> androidMessageMap;
			Map<String,Object> appleMessageMapTemplate;
			Map<String,Object> appleMessageMapAlert;
			Map<String,Object> androidMessageMapTemplate;
			Map<String,Object> appMessageMapDefault;
			
			appleMessageMap = new HashMap<>();
			androidMessageMap = new HashMap<>();
			appleMessageMapTemplate = new HashMap<>();
			appleMessageMapAlert = new HashMap<>();
			androidMessageMapTemplate = new HashMap<>();
			appMessageMapDefault = new HashMap<>();

			appleMessageMapAlert.put("title", iosTitle);
			appleMessageMapAlert.put("body", iosBody);
			// The iOS payload takes the shape {"aps":{"alert":{"title":...,"body":...}}}, and the
			// Android one {"data":{"message":...}}.
			appleMessageMapTemplate.put("alert", appleMessageMapAlert);
			androidMessageMapTemplate.put("message", androidMessage);
			
			appleMessageMap.put("aps", appleMessageMapTemplate);
			androidMessageMap.put("data", androidMessageMapTemplate);
			
			// Each platform value is already a JSON string, so the outer jsonify stores it as an
			// escaped string, which is the form SNS reads when the message structure is json.
			appMessageMapDefault.put("APNS",jsonify(appleMessageMap));
			// The same iOS payload is sent to both sandbox and production APNS end points.
			appMessageMapDefault.put("APNS_SANDBOX",jsonify(appleMessageMap));
			appMessageMapDefault.put("GCM",jsonify(androidMessageMap));
			String pushMessage = jsonify(appMessageMapDefault);
			
			//Load Credential
			CommonUtil commonUtil = new CommonUtil();
			PropertiesCredentials credentials = new PropertiesCredentials(commonUtil.getCredentials());
			BasicAWSCredentials awsCreds = new BasicAWSCredentials(credentials.getAWSAccessKeyId(), credentials.getAWSSecretKey());
			AmazonSNS client = AmazonSNSClientBuilder.standard()
					  .withRegion(Regions.AP_SOUTHEAST_1)
					  .withCredentials(new AWSStaticCredentialsProvider(awsCreds))
					  .build();
			
			//Get all notification devices
			NotificationDeviceManager notificationDeviceManager = new NotificationDeviceManager();
			List<NotificationDevice> allNotificationDevices = notificationDeviceManager.getAllNotificationDevice();
			
			//Process and Convert to Map account no to Device Push
			Map<String,List<NotificationDevice>> devicesByAccount = new HashMap<>();
			for(NotificationDevice device : allNotificationDevices) {
				// The first device seen for an account creates its list and later ones append to
				// it, so an account with two devices maps to a two-element list.
				if(devicesByAccount.get(device.getAccountNo()) == null) {
					devicesByAccount.put(device.getAccountNo(),new ArrayList<>());
				}
				
				devicesByAccount.get(device.getAccountNo()).add(device);
			}
			
			//Publish to every device end point of the requested accounts
			PublishRequest publishRequest = new PublishRequest().withMessageStructure("json");
			for(String accountNo : accountArray) {
				if(accountNo != null && devicesByAccount.containsKey(accountNo.trim())) {
					for(NotificationDevice deviceToPush : devicesByAccount.get(accountNo.trim())) {
						if(deviceToPush.getDeviceEndPoint() != null) {
							try {
								// One request object is reused, and its target and message are set
								// again before each publish.
								publishRequest.setTargetArn(deviceToPush.getDeviceEndPoint());
								publishRequest.setMessage(pushMessage);
								client.publish(publishRequest);
							} catch (Exception e) {
								// Catching here means one failing end point does not stop the
								// publishes to the remaining devices and accounts.
								e.printStackTrace();
							}
						}
					}
				}
				System.out.println(accountNo);
			}
			// The client is shut down only after all publishes finish, and only when nothing
			// reached the outer catch.
			client.shutdown();
			
			response.sendRedirect("finish.jsp");
		}catch(Throwable theException){
			response.sendRedirect("error.jsp");
		}
	}
	
    /**
     * Serializes any object with Jackson; a failure is printed and rethrown unchecked, so inside
     * doPost it lands in the Throwable catch and redirects to error.jsp.
     */
    public static String jsonify(Object message) {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            return objectMapper.writeValueAsString(message);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
