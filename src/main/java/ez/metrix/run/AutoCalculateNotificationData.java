/*
 * Computes notification data for the whole previous calendar day, either as a Quartz job or
 * through the static method. It builds yesterday's start at 00:00:00 and end at 23:59:59, formats
 * both as "yyyy-MM-dd HH:mm:ss" strings and passes them to the manager. Any failure is printed and
 * then rethrown as an unchecked exception.
 */
package ez.metrix.run;

import ez.metrix.manager.INotificationDeviceManager;
import ez.metrix.manager.NotificationDeviceManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class AutoCalculateNotificationData  extends BaseStatefulJob{

	/**
	 * Replaced by a new manager on every call.
	 */
	private static INotificationDeviceManager iNotificationDeviceManager = null;
	
	@Override
	protected void executeInternal(JobExecutionContext context)
			throws JobExecutionException {
		autoCalculateNotificationData();
	}

	public static void autoCalculateNotificationData() {
		try {
			System.out.println("autoCalculateNotificationData start...");
			iNotificationDeviceManager = new NotificationDeviceManager();
			
			Calendar calendarStart = Calendar.getInstance();
			// Both calendars start from the current time and step back one day, so a run at 01:30
			// gives a range of 00:00:00 to 23:59:59 of the day before; milliseconds are left
			// unchanged but drop out because the format has no millisecond field.
			calendarStart.add(Calendar.DATE, -1);
			calendarStart.set(Calendar.HOUR_OF_DAY, 0);
			calendarStart.set(Calendar.MINUTE, 0);
			calendarStart.set(Calendar.SECOND, 0);

			Calendar calendarEnd = Calendar.getInstance();
			calendarEnd.add(Calendar.DATE, -1);
			calendarEnd.set(Calendar.HOUR_OF_DAY, 23);
			calendarEnd.set(Calendar.MINUTE, 59);
			calendarEnd.set(Calendar.SECOND, 59);
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			iNotificationDeviceManager.calculateNotificationData(sdf.format(calendarStart.getTime()),sdf.format(calendarEnd.getTime()));
			System.out.println("autoCalculateNotificationData finish!");
		}catch (Exception e) {
			e.printStackTrace();
			// Rethrowing after printing means a failed run both logs its trace and reaches the
			// caller, including the scheduler when run as a job.
			throw new RuntimeException(e);
		}
	}
}
