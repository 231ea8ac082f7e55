/*
 * Loads every row of tbl_ez_options through a NamedParameterJdbcTemplate that setDataSource
 * builds, and maps each row with EzOptionMapper.
 */
package ez.metrix.dao;

import ez.metrix.dao.jdbc.mapper.EzOptionMapper;
import ez.metrix.entity.EzOption;

import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;

public class EzOptionDAO implements IEzOptionDAO {
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	public EzOptionDAO() {

	}

	/**
	 * This must run before getListEzOption; until then the template field is null.
	 */
	@Override
	public void setDataSource(DataSource dataSource) {
		this.namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(dataSource);
	}

	@Override
	public List<EzOption> getListEzOption() {

		StringBuilder sqlBuider = new StringBuilder();
		sqlBuider.append("select option_id, option_key, option_value");

		sqlBuider.append(" from tbl_ez_options");

		// The query takes no parameters; the empty source only satisfies the named-parameter query
		// signature.
		SqlParameterSource parameters = new MapSqlParameterSource();

		List<EzOption> ezOptionList = namedParameterJdbcTemplate.query(sqlBuider.toString(), parameters,
				new EzOptionMapper());

		// Both branches yield a non-null list, which is empty when the table has no rows.
		if (ezOptionList.size() > 0) {
			return ezOptionList;
		}
		return new ArrayList<EzOption>();
	}

}
