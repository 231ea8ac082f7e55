/*
 * Contract for fetching one Account by its id, allowed to throw DatabaseException.
 */
package ez.metrix.manager;

import ez.metrix.dao.exception.DatabaseException;
import ez.metrix.entity.Account;

public interface IAccountManager extends BaseManager {

	Account getAccountByAccountId(Long accountId) throws DatabaseException;

}
