/*
 * Contract for reading pending action events, purging old ones and setting one event's status.
 */
package ez.metrix.dao;

import ez.metrix.entity.ActionEventEntity;

import java.util.List;

public interface IActionEventDAO extends BaseDAO {
	List<ActionEventEntity> getListActionEventsPending();
	int deleteActionEvents();
	int updateActionEventStatus(Long actionEventId, String status);
}
