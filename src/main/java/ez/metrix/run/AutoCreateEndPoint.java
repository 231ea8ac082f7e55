/*
 * Registers SNS platform endpoints for notification devices and stores the returned endpoint ARN
 * on each device record. autoCreateEndPoint handles every device the manager reports as having no
 * endpoint, and createEndPointByDeviceToken handles one device found by its token. Both rebuild
 * the three static managers, load the options into EzOptionData for the platform application ARNs,
 * and build an SNS client in AP_SOUTHEAST_1 from the credentials CommonUtil supplies. Each request
 * carries the token and user data of the form "accountNo - username - fullName". When SNS reports
 * that an endpoint already exists, the existing ARN is read out of the error message and stored
 * instead.
 */
package ez.metrix.run;

import com.amazonaws.auth.PropertiesCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.AmazonSNSException;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;
import com.amazonaws.services.sns.model.InvalidParameterException;

import ez.metrix.consts.EzStoreConsts;
import ez.metrix.data.EzOptionData;
import ez.metrix.entity.Account;
import ez.metrix.entity.EzOption;
import ez.metrix.entity.NotificationDevice;
import ez.metrix.manager.AccountManager;
import ez.metrix.manager.EzOptionManager;
import ez.metrix.manager.IAccountManager;
import ez.metrix.manager.IEzOptionManager;
import ez.metrix.manager.INotificationDeviceManager;
import ez.metrix.manager.NotificationDeviceManager;
import ez.metrix.utils.common.CommonUtil;
import ez.metrix.utils.string.StringUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class AutoCreateEndPoint  extends BaseStatefulJob{

	private static IEzOptionManager ezOptionManager = null;
	private static INotificationDeviceManager notificationDeviceManager = null;
	private static IAccountManager accountManager = null;
	/**
	 * The iOS app id is used only by createEndPointByDeviceToken; the batch method decides iOS
	 * from the device type instead.
	 */
	private static String APP_IOS = "EzMobile-IOS";
	private static String APP_ANDROID = "EzMobile-Android";

	@Override
	protected void executeInternal(JobExecutionContext context)
			throws JobExecutionException {
		autoCreateEndPoint();
	}
	
	/**
	 * Failures of single devices are caught per device, and the run goes on with the next device,
	 * also after an InvalidParameterException from the create call itself.
	 */
	public static void autoCreateEndPoint(){
		try {
			ezOptionManager = new EzOptionManager();
			notificationDeviceManager = new NotificationDeviceManager();
			accountManager = new AccountManager();
			
			// The option list is converted into EzOptionData, whose getters supply the platform
			// application ARNs chosen below.
			List<EzOption> listOption = ezOptionManager.getListEzOption();
			EzOptionData ezOptionData = new EzOptionData();
			ezOptionData.convertListParam(listOption);
			
			List<NotificationDevice> listNotificationDevice = notificationDeviceManager.getAllNotificationDeviceNotHasEndPoint();
			// A null or empty list ends the run without creating an SNS client.
			if(listNotificationDevice != null && listNotificationDevice.size() > 0){
				CommonUtil commonUtil = new CommonUtil();
				final AmazonSNSClient snsClient = new AmazonSNSClient(new PropertiesCredentials(commonUtil.getCredentials()));
				Region region = null;
				// A failure to set the region is only printed, and the loop still runs without the
				// region set.
				try {
					region = Region.getRegion(Regions.AP_SOUTHEAST_1);
					snsClient.setRegion(region);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
				for (NotificationDevice bean : listNotificationDevice) {
					String token = bean.getDeviceToken();
					String deviceType = bean.getDeviceType();
					boolean isIOS = false;
					if(StringUtils.isNull(token) || token.length() == 0) continue;
					if(deviceType == null){
						// without a device type, tokens longer than 64 characters are skipped
						if(token.length() > 64){
							continue;
						}else{
							isIOS = true;
						}
					} else {
						// With a device type, the device counts as iOS when the type contains
						// either of the two handset names, whatever the token length.
						isIOS = deviceType.contains("iPhone") || deviceType.contains("iPad");
					}
					if(!StringUtils.isNull(token)){
						try {
							Account a = accountManager.getAccountByAccountId(bean.getAccountId());
							String userData = a.getAccountNo()+ " - " + a.getAccountUsername() + " - " +  a.getAccountFullName();
							// This bare request is what is sent when the device is neither iOS nor
							// of the Android app id.
							CreatePlatformEndpointRequest cpeReq = new CreatePlatformEndpointRequest();
							if(isIOS) {	
								cpeReq = new CreatePlatformEndpointRequest().withPlatformApplicationArn(ezOptionData.getEzSnsDevelopmentIosKey()).withToken(token).withCustomUserData(userData);
							} else {
								if(APP_ANDROID.equals(bean.getAppId())) {
									// Android devices pick between two platform application ARNs
									// by token type: the FCM type gets its own key, any other
									// token type gets the other Android key.
									if(EzStoreConsts.ANDROID_TOKEN_TYPE_FCM.equals(bean.getTokenType())) {
										cpeReq = new CreatePlatformEndpointRequest().withPlatformApplicationArn(ezOptionData.getEzSnsDevelopmentAndroidFileBaseKey()).withToken(token).withCustomUserData(userData);
									} else {
										cpeReq = new CreatePlatformEndpointRequest().withPlatformApplicationArn(ezOptionData.getEzSnsDevelopmentAndroidKey()).withToken(token).withCustomUserData(userData);
									}
								}
							}
							CreatePlatformEndpointResult cpeRes = null;
							try {
								// Only this create call's InvalidParameterException is handled by
								// the inner catch; the same type thrown by any other call in the
								// surrounding try reaches the outer catch.
								cpeRes = snsClient.createPlatformEndpoint(cpeReq);
							} catch (InvalidParameterException ex) {
								System.out.print("createPlatformEndpoint: " + cpeReq + "Token=" + token + "\r\n");
								String strError = ex.getErrorMessage();
								// The lazy group with DOTALL stops at the first " already exists"
								// even across line breaks, so a message such as "Endpoint arn:x
								// already exists with the same Token" yields "arn:x".
								Pattern pattern = Pattern.compile("Endpoint (arn:.*?) already exists", Pattern.DOTALL);
								Matcher matcher = pattern.matcher(strError);
								if (matcher.find()) {
									String endpointArn = matcher.group(1);
									System.out.print("createPlatformEndpoint: endpoint already exist! " + endpointArn);
									// Stores the endpoint SNS already has for this token rather
									// than creating a new one.
									notificationDeviceManager.updateNotificationDeviceEndPoint(bean.getAccountId(), bean.getNotificationDeviceId(), endpointArn);
								} else {
									ex.printStackTrace();
								}
								// Goes on with the next device.
								continue;
							}
							String endpointArn = cpeRes.getEndpointArn();
							notificationDeviceManager.updateNotificationDeviceEndPoint(bean.getAccountId(), bean.getNotificationDeviceId(), endpointArn);
						} catch (InvalidParameterException ipe) {
							String message = ipe.getErrorMessage();
							// Unlike the inner pattern, matches() requires the whole message to
							// fit and the text "with the same Token" to be present, and the ARN
							// must start with arn:aws:sns and contain no space.
							Pattern p = Pattern.compile(".*Endpoint (arn:aws:sns[^ ]+) already exists with the same Token.*");
							Matcher m = p.matcher(message);
							if (m.matches()) {
								String endpointArn = m.group(1);
								notificationDeviceManager.updateNotificationDeviceEndPoint(bean.getAccountId(), bean.getNotificationDeviceId(), endpointArn);
							}
						}catch(AmazonSNSException snse){
							String errorCode = snse.getErrorCode();
							if(errorCode.equals("InvalidClientTokenId")){
								notificationDeviceManager.updateNotificationDeviceDispStatus(bean.getAccountId(), bean.getNotificationDeviceId());
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// Shuts the client down once all devices have been tried, releasing its resources.
				snsClient.shutdown();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Chooses the platform application ARN by app id alone: the iOS id or the Android id, and the
	 * FCM token type is not consulted here.
	 */
	public static void createEndPointByDeviceToken(String token){
		try {
			ezOptionManager = new EzOptionManager();
			notificationDeviceManager = new NotificationDeviceManager();
			accountManager = new AccountManager();
			
			List<EzOption> listOption = ezOptionManager.getListEzOption();
			EzOptionData ezOptionData = new EzOptionData();
			ezOptionData.convertListParam(listOption);
			
			NotificationDevice bean = notificationDeviceManager.getNotificationDeviceByDeviceToken(token);
			// No device for the token means nothing is created and no client is built.
			if(bean != null){
				CommonUtil commonUtil = new CommonUtil();
				AmazonSNSClient snsClient = new AmazonSNSClient(new PropertiesCredentials(commonUtil.getCredentials()));
				// The region is set without its own guard, so a failure here goes to the outer
				// catch and skips the device.
				snsClient.setRegion(Region.getRegion(Regions.AP_SOUTHEAST_1));
				if(!StringUtils.isNull(token)){
					try {
						Account a = accountManager.getAccountByAccountId(bean.getAccountId());
						String userData = a.getAccountNo()+ " - " + a.getAccountUsername() + " - " +  a.getAccountFullName();
						CreatePlatformEndpointRequest cpeReq = new CreatePlatformEndpointRequest();
						if(APP_IOS.equals(bean.getAppId())){
							cpeReq = new CreatePlatformEndpointRequest().withPlatformApplicationArn(ezOptionData.getEzSnsDevelopmentIosKey()).withToken(token).withCustomUserData(userData);
						} else if(APP_ANDROID.equals(bean.getAppId())){
							cpeReq = new CreatePlatformEndpointRequest().withPlatformApplicationArn(ezOptionData.getEzSnsDevelopmentAndroidKey()).withToken(token).withCustomUserData(userData);
						}
						CreatePlatformEndpointResult cpeRes = snsClient.createPlatformEndpoint(cpeReq);
						String endpointArn = cpeRes.getEndpointArn();
						notificationDeviceManager.updateNotificationDeviceEndPoint(bean.getAccountId(), bean.getNotificationDeviceId(), endpointArn);
					} catch (Exception e) {
						e.printStackTrace();
						String msg = e.toString();
						if(msg.contains(EzStoreConsts.ENDPOINT_EXIST_TOKEN)){
							notificationDeviceManager.updateNotificationDeviceDispStatus(bean.getAccountId(), bean.getNotificationDeviceId());
						}
					}
				}
				snsClient.shutdown();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
