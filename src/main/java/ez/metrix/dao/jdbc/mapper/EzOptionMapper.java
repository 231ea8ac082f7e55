/*
 * Spring's JdbcTemplate calls mapRow once per row of an options query, and it copies option_id,
 * option_key and option_value by column name into a new EzOption.
 */
package ez.metrix.dao.jdbc.mapper;

import ez.metrix.entity.EzOption;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class EzOptionMapper implements RowMapper<EzOption> {

	@Override
	public EzOption mapRow(ResultSet rs, int rowNum) throws SQLException {
		EzOption ezOption = new EzOption();
		// A SQL NULL id reads as 0 here, since getLong returns 0 for NULL.
		ezOption.setOptionId(rs.getLong("option_id"));
		ezOption.setOptionKey(rs.getString("option_key"));
		ezOption.setOptionValue(rs.getString("option_value"));
		return ezOption;
	}
}
