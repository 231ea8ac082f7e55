/*
 * Holds one row of tbl_notification_invoices as a mutable bean with a default constructor and a
 * getter and setter per field. The DAO's row mapper fills it by matching snake_case columns to
 * these camelCase property names. The insert reads every field back through its getter, so
 * renaming a property breaks both paths.
 */
package ez.metrix.entity;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

public class NotificationInvoice {

	/**
	 * This is the key the status update uses to choose the row it changes.
	 */
	private Long notificationId;
	/**
	 * Rows holding 0 here get an id copied from tbl_invoices by location_id and invoice_code; when
	 * no invoice matches, the column becomes NULL, which this object type can hold.
	 */
	private BigInteger invoiceId;
	private String invoiceCode;
	private String locationName;
	private String actionUserFullName;
	private BigDecimal invoiceAmount;
	private String actionType;
	/**
	 * Checked against the ten-minute window when reading unsent rows and against the two-day
	 * cutoff when purging.
	 */
	private Date actionDate;
	private Date lastTime;
	/**
	 * Primitive, so a bean built in code starts at 0 and the insert always sends a number, never
	 * NULL.
	 */
	private int resendNumber;
	/**
	 * Kept as a string because the DAO compares it with the quoted literals '0' and '7'.
	 */
	private String dispStatus;
	private Long accountId;
	/**
	 * Also a string code; only rows equal to '3' are returned by the unsent-notification query.
	 */
	private String invoiceType;
	private Long locationId;
	private String accessType;
	private String deviceType;
	private Long storeId;
	private String accountNo;
	private String actionUser;
	private BigDecimal payAmount;
	private BigDecimal quantity;
	private Date invoiceDate;
	/**
	 * The second date the purge checks: a row older than two days here is removed even if its
	 * action date is recent.
	 */
	private Date regDttm;
	private Long eventId;
	
	public Long getNotificationId() {
		return notificationId;
	}

	public void setNotificationId(Long notificationId) {
		this.notificationId = notificationId;
	}

	public BigInteger getInvoiceId() {
		return invoiceId;
	}

	public void setInvoiceId(BigInteger invoiceId) {
		this.invoiceId = invoiceId;
	}

	public String getInvoiceCode() {
		return invoiceCode;
	}

	public void setInvoiceCode(String invoiceCode) {
		this.invoiceCode = invoiceCode;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public String getActionUserFullName() {
		return actionUserFullName;
	}

	public void setActionUserFullName(String actionUserFullName) {
		this.actionUserFullName = actionUserFullName;
	}

	public BigDecimal getInvoiceAmount() {
		return invoiceAmount;
	}

	public void setInvoiceAmount(BigDecimal invoiceAmount) {
		this.invoiceAmount = invoiceAmount;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public Date getActionDate() {
		return actionDate;
	}

	public void setActionDate(Date actionDate) {
		this.actionDate = actionDate;
	}

	public Date getLastTime() {
		return lastTime;
	}

	public void setLastTime(Date lastTime) {
		this.lastTime = lastTime;
	}

	public int getResendNumber() {
		return resendNumber;
	}

	public void setResendNumber(int resendNumber) {
		this.resendNumber = resendNumber;
	}

	public String getDispStatus() {
		return dispStatus;
	}

	public void setDispStatus(String dispStatus) {
		this.dispStatus = dispStatus;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Long getLocationId() {
		return locationId;
	}

	public void setLocationId(Long locationId) {
		this.locationId = locationId;
	}

	public String getInvoiceType() {
		return invoiceType;
	}

	public void setInvoiceType(String invoiceType) {
		this.invoiceType = invoiceType;
	}

	public String getAccessType() {
		return accessType;
	}

	public void setAccessType(String accessType) {
		this.accessType = accessType;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public Long getStoreId() {
		return storeId;
	}

	public void setStoreId(Long storeId) {
		this.storeId = storeId;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	public String getActionUser() {
		return actionUser;
	}

	public void setActionUser(String actionUser) {
		this.actionUser = actionUser;
	}

	public BigDecimal getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(BigDecimal payAmount) {
		this.payAmount = payAmount;
	}

	public BigDecimal getQuantity() {
		return quantity;
	}

	public void setQuantity(BigDecimal quantity) {
		this.quantity = quantity;
	}

	public Date getInvoiceDate() {
		return invoiceDate;
	}

	public void setInvoiceDate(Date invoiceDate) {
		this.invoiceDate = invoiceDate;
	}

	public Date getRegDttm() {
		return regDttm;
	}

	public void setRegDttm(Date regDttm) {
		this.regDttm = regDttm;
	}

	public Long getEventId() {
		return eventId;
	}

	public void setEventId(Long eventId) {
		this.eventId = eventId;
	}

	
}
