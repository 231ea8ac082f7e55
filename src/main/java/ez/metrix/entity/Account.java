/*
 * Holds an account's number, user name and full name. BeanPropertyRowMapper fills it by matching
 * columns such as account_no to the camel-case setters, so a column that matches no property is
 * skipped.
 */
package ez.metrix.entity;

/**
 * Row bean for tbl_accounts, filled by BeanPropertyRowMapper.
 */
public class Account {

	private String accountNo;
	private String accountUsername;
	private String accountFullName;

	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	public String getAccountUsername() {
		return accountUsername;
	}

	public void setAccountUsername(String accountUsername) {
		this.accountUsername = accountUsername;
	}

	public String getAccountFullName() {
		return accountFullName;
	}

	public void setAccountFullName(String accountFullName) {
		this.accountFullName = accountFullName;
	}
}
