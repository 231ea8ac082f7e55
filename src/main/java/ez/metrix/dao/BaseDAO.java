/*
 * Contract by which a DAO is handed the JDBC data source it is to use.
 */
package ez.metrix.dao;

import javax.sql.DataSource;

public interface BaseDAO {
	void setDataSource(DataSource dataSource);
}
