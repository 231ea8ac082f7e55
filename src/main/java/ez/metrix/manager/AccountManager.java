/*
 * Answers account lookups by delegating to the AccountDAO bean, which is fetched by name from the
 * shared context when the manager is constructed.
 */
package ez.metrix.manager;

import ez.metrix.dao.IAccountDAO;
import ez.metrix.dao.exception.DatabaseException;
import ez.metrix.entity.Account;

public class AccountManager implements IAccountManager {

	private IAccountDAO accountDAO = (IAccountDAO) context
			.getBean("AccountDAO");

	@Override
	public Account getAccountByAccountId(Long accountId)
			throws DatabaseException {
		return accountDAO.getAccountByAccountId(accountId);
	}
}
