/*
 * Contract for fetching a single Account by its numeric id.
 */
package ez.metrix.dao;

import ez.metrix.dao.exception.DatabaseException;
import ez.metrix.entity.Account;

public interface IAccountDAO extends BaseDAO {
	Account getAccountByAccountId(Long accountId) throws DatabaseException;
}
