/*
 * Reads, updates and purges rows of tbl_action_events, where status 0 marks a pending event and 1
 * a closed one. Pending events are read in capped batches, each event's status is set by its id,
 * and closed events older than a cutoff are deleted.
 */
package ez.metrix.dao;

import ez.metrix.entity.ActionEventEntity;

import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class ActionEventDAO extends JdbcDaoSupport implements IActionEventDAO {
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate = null;

	
	public ActionEventDAO() {

	}

	@Override
	public List<ActionEventEntity> getListActionEventsPending() {

		// LIMIT 800 caps each read, so a backlog larger than that takes several calls to work
		// through.
		String sql = "SELECT * FROM tbl_action_events where status = 0 LIMIT 800";

		List<ActionEventEntity> lstActionEvent = getJdbcTemplate().query(sql,
				new BeanPropertyRowMapper<ActionEventEntity>(ActionEventEntity.class));


		return lstActionEvent;
	}

	@Override
	public int deleteActionEvents() {

		namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(getJdbcTemplate().getDataSource());

		// closed events older than three days
		String sql = "DELETE FROM tbl_action_events WHERE (action_date <:pointTime or reg_dttm <:pointTime) AND status = 1";

		// The cutoff is exactly three days before now, to the millisecond. A call at noon deletes
		// closed rows whose action_date or reg_dttm falls before noon three days earlier.
		Date d = new DateTime(new Date()).minusDays(3).toDate();

		SqlParameterSource parameters = new MapSqlParameterSource().addValue("pointTime", d);

		return namedParameterJdbcTemplate.update(sql, parameters);
	}

	
	@Override
	public int updateActionEventStatus(Long actionEventId, String status) {
		String sqlUpdateEventStatus = "UPDATE tbl_action_events SET status = ? WHERE event_id = ?";

		return getJdbcTemplate().update(sqlUpdateEventStatus, status, actionEventId);
	}

}
