/*
 * Quartz job that asks the manager to delete action events it treats as out of date; the static
 * method can also be called directly, and any exception reaches the caller.
 */
package ez.metrix.run;

import ez.metrix.manager.ActionEventManager;
import ez.metrix.manager.IActionEventManager;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class AutoDeleteActionEvents  extends BaseStatefulJob{

	private static IActionEventManager actionEventManager = null;
	
	
	@Override
	protected void executeInternal(JobExecutionContext context)
			throws JobExecutionException {
		autoDeleteActionEvents();
	}
	
	public static void autoDeleteActionEvents(){
		actionEventManager = new ActionEventManager();
		actionEventManager.deleteActionEventsOutOfDate();
	}

}
