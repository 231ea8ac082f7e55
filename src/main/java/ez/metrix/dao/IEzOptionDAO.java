/*
 * Contract for loading the full list of stored option entries.
 */
package ez.metrix.dao;

import ez.metrix.entity.EzOption;

import java.util.List;

public interface IEzOptionDAO extends BaseDAO {
	List<EzOption> getListEzOption();

}
