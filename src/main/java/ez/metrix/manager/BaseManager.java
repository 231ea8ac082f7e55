package ez.metrix.manager;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The context that every manager looks its DAO bean up in: the data source and the DAOs.
 */
public interface BaseManager {
	/**
	 * Built on first use of the interface and shared by every manager and test in the JVM. A bad
	 * XML fails that first use.
	 */
	ApplicationContext context = new ClassPathXmlApplicationContext("config/applicationContext.xml");
}
