/*
 * Describes one device registered for push: its account, its platform token, the app it belongs
 * to, the SNS endpoint once one is created, and the locations it follows. BeanPropertyRowMapper
 * fills it. roleId is set only by queries that join the user's role and stays null otherwise.
 */
package ez.metrix.entity;

/**
 * Row bean for tbl_notification_devices, with the user's role where a query joins it.
 */
public class NotificationDevice {

	private Long notificationDeviceId;
	private Long accountId;
	private String accountNo;
	private String deviceToken;
	private String deviceType;
	/**
	 * Picks the SNS application the endpoint is created under. In the endpoint test, EzMobile-IOS
	 * devices land under APNS_SANDBOX and EzMobile-Android devices under GCM, while a device of
	 * another app gets no endpoint.
	 */
	private String appId;
	/**
	 * With the value FCM, an EzMobile-Android device is registered under the EzMobile-Android-FCM
	 * application instead.
	 */
	private String tokenType;
	/**
	 * Null until an endpoint is created for the device.
	 */
	private String deviceEndPoint;
	/**
	 * A comma-separated list of location ids such as 70,71.
	 */
	private String locationIds;
	private String roleId;

	public Long getNotificationDeviceId() {
		return notificationDeviceId;
	}

	public void setNotificationDeviceId(Long notificationDeviceId) {
		this.notificationDeviceId = notificationDeviceId;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getTokenType() {
		return tokenType;
	}

	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
	}

	public String getDeviceEndPoint() {
		return deviceEndPoint;
	}

	public void setDeviceEndPoint(String deviceEndPoint) {
		this.deviceEndPoint = deviceEndPoint;
	}

	public String getLocationIds() {
		return locationIds;
	}

	public void setLocationIds(String locationIds) {
		this.locationIds = locationIds;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
}
