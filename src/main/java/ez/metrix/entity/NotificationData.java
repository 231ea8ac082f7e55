/*
 * Holds revenue totals for a time window, either for a whole account or for one of its locations.
 * The daily-calculation test finds one row with no location for the account and one row for each
 * location.
 */
package ez.metrix.entity;

import java.math.BigDecimal;

/**
 * Row bean for tbl_notification_datas: one account's or one location's revenue in a window.
 */
public class NotificationData {

	private Long accountId;
	private String accountNo;
	private String companyName;
	/**
	 * Null on the account-wide row. In the test that row sums both locations: 150.50 + 20.00 =
	 * 170.50 over 2 + 1 = 3 invoices.
	 */
	private Long locationId;
	private String locationName;
	private BigDecimal turnoverAmount;
	/**
	 * Long rather than long, so a missing count maps to null instead of 0.
	 */
	private Long numOfInvoice;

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

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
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

	public BigDecimal getTurnoverAmount() {
		return turnoverAmount;
	}

	public void setTurnoverAmount(BigDecimal turnoverAmount) {
		this.turnoverAmount = turnoverAmount;
	}

	public Long getNumOfInvoice() {
		return numOfInvoice;
	}

	public void setNumOfInvoice(Long numOfInvoice) {
		this.numOfInvoice = numOfInvoice;
	}
}
