/*
 * Contract for reading the full option list, which may throw DatabaseException.
 */
package ez.metrix.manager;

import ez.metrix.dao.exception.DatabaseException;
import ez.metrix.entity.EzOption;

import java.util.List;

public interface IEzOptionManager extends BaseManager {

	List<EzOption> getListEzOption() throws DatabaseException;

}
