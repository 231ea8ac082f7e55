/*
 * Passes pending-event reads, stale-event purges and status changes straight to the ActionEventDAO
 * bean, fetched from the context at construction. It does no JDBC work of its own even though it
 * extends JdbcDaoSupport.
 */
package ez.metrix.manager;

import ez.metrix.dao.IActionEventDAO;
import ez.metrix.entity.ActionEventEntity;

import java.util.List;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class ActionEventManager extends JdbcDaoSupport implements IActionEventManager {

	private IActionEventDAO actionEventDAO = (IActionEventDAO) context
			.getBean("ActionEventDAO"); 
	
	@Override
	public List<ActionEventEntity> getListActionEventsPending() {
		return actionEventDAO.getListActionEventsPending();
	}

	@Override
	public int deleteActionEventsOutOfDate() {
		// Forwards to the DAO's deleteActionEvents and returns its int result unchanged.
		return actionEventDAO.deleteActionEvents();
	}

	@Override
	public int updateActionEventStatus(Long actionEventId, String status) {
		return actionEventDAO.updateActionEventStatus(actionEventId, status);
	}

}
