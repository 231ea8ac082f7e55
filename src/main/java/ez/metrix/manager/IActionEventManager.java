/*
 * Contract for listing pending action events, purging stale ones and setting an event's status by
 * its id.
 */
package ez.metrix.manager;

import ez.metrix.entity.ActionEventEntity;

import java.util.List;

public interface IActionEventManager extends BaseManager {
	
	List<ActionEventEntity> getListActionEventsPending();

	int deleteActionEventsOutOfDate();

	int updateActionEventStatus(Long actionEventId, String status);
}
