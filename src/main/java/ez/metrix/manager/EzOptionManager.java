/*
 * Returns the option list by delegating to the EzOptionDAO bean, looked up by name in the shared
 * context at construction, and lets DatabaseException pass through.
 */
package ez.metrix.manager;

import ez.metrix.dao.IEzOptionDAO;
import ez.metrix.dao.exception.DatabaseException;
import ez.metrix.entity.EzOption;

import java.util.List;

public class EzOptionManager implements IEzOptionManager {

	private IEzOptionDAO ezOptionDAO = (IEzOptionDAO) context
			.getBean("EzOptionDAO");

	@Override
	public List<EzOption> getListEzOption() throws DatabaseException {
		return ezOptionDAO.getListEzOption();
	}
}
