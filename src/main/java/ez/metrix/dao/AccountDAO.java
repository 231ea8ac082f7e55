/*
 * Looks up one row of tbl_accounts by account id through the JdbcTemplate inherited from
 * JdbcDaoSupport, mapping columns onto Account properties by name.
 */
package ez.metrix.dao;

import ez.metrix.dao.exception.DatabaseException;
import ez.metrix.entity.Account;

import java.util.List;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class AccountDAO extends JdbcDaoSupport implements IAccountDAO {

	
	public AccountDAO() {

	}

	@Override
	public Account getAccountByAccountId(Long accountId) throws DatabaseException {

		StringBuilder sqlBuider = new StringBuilder();
		sqlBuider.append(new StringBuilder("SELECT * FROM tbl_accounts where account_id = ").append(accountId).toString());

		List<Account> lstAccount = getJdbcTemplate().query(sqlBuider.toString(),
				new BeanPropertyRowMapper<Account>(Account.class));
		// The first row is returned when several match, and null when none match, so callers must
		// check for null.
		if (lstAccount.size() > 0) {
			return lstAccount.get(0);
		}
		return null;
	}
	
}
