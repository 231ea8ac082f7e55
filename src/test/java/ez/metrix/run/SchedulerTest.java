/*
 * Loads config/scheduler.xml into a bare bean factory and takes its Quartz Scheduler. It then
 * checks that the scheduler's triggers point at exactly the seven expected job classes.
 */
package ez.metrix.run;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.quartz.CronTrigger;
import org.quartz.Scheduler;
import org.quartz.TriggerKey;
import org.quartz.impl.matchers.GroupMatcher;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;

public class SchedulerTest {

	@Test
	public void schedulerXmlHasACronTriggerForEachJob() throws Exception {
		// a bean factory, not a context, so the scheduler is built but never started
		DefaultListableBeanFactory beans = new DefaultListableBeanFactory();
		new XmlBeanDefinitionReader(beans).loadBeanDefinitions("classpath:config/scheduler.xml");
		Scheduler scheduler = beans.getBean(Scheduler.class);
		try {
			Set<Class<?>> jobs = new HashSet<Class<?>>();
			for (TriggerKey key : scheduler.getTriggerKeys(GroupMatcher.anyTriggerGroup())) {
				// The cast throws ClassCastException if any trigger is not a cron trigger.
				CronTrigger trigger = (CronTrigger) scheduler.getTrigger(key);
				jobs.add(scheduler.getJobDetail(trigger.getJobKey()).getJobClass());
			}
			assertEquals(new HashSet<Class<?>>(Arrays.asList(AutoHandingActionEvent.class, AutoPushInvoiceNotification.class,
					AutoCreateEndPoint.class, AutoCalculateNotificationData.class, AutoPushNotificationDaily.class,
					AutoDeleteActionEvents.class, AutoDeleteNotificationInvoice.class)), jobs);
			// The set comparison cannot see duplicates; seven triggers for seven distinct classes
			// means one trigger per job.
			assertEquals(7, scheduler.getTriggerKeys(GroupMatcher.anyTriggerGroup()).size());
		} finally {
			// Shuts down the scheduler the factory created, even when an assertion fails.
			scheduler.shutdown();
		}
	}
}
