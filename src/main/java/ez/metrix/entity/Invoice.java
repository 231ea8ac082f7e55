/*
 * Holds the invoice carried in the object_value JSON of an Invoice action event. Jackson binds
 * each JSON property to the setter of the same name, so the properties here must cover every
 * property the JSON sends. The action-event test sends exactly these fourteen properties and
 * expects the event to be handled.
 */
package ez.metrix.entity;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

/**
 * The invoice JSON of an "Invoice" action event, read by Jackson, which fails on a field not listed here.
 */
public class Invoice {

	/**
	 * BigInteger, so an id beyond the range of long still binds. In the test the JSON sends 0
	 * here, yet the notification row gets 501 from tbl_invoices, whose only link to the event is
	 * code HD01.
	 */
	private BigInteger invoiceId;
	private String invoiceCode;
	/**
	 * Type as text: in the tests '3' marks the sales that count and '1' a purchase that does not.
	 */
	private String invoiceType;
	/**
	 * Wrapper types stay null when the JSON leaves a property out.
	 */
	private Long accountId;
	private String accountNo;
	private Long storeId;
	private Long locationId;
	private String locationName;
	private String accessType;
	private String deviceType;
	/**
	 * BigDecimal keeps JSON numbers such as 150000 exact. The test finds payAmount's 100000 again
	 * in the pay_amount column of the notification row.
	 */
	private BigDecimal amount;
	private BigDecimal payAmount;
	private BigDecimal quantity;
	/**
	 * Jackson reads a date-only string in the yyyy-MM-dd form into this Date with its default date
	 * handling.
	 */
	private Date invoiceDate;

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

	public String getInvoiceType() {
		return invoiceType;
	}

	public void setInvoiceType(String invoiceType) {
		this.invoiceType = invoiceType;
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

	public Long getStoreId() {
		return storeId;
	}

	public void setStoreId(Long storeId) {
		this.storeId = storeId;
	}

	public Long getLocationId() {
		return locationId;
	}

	public void setLocationId(Long locationId) {
		this.locationId = locationId;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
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

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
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
}
