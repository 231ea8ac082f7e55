/*
 * Writes job status files, lines of a status word and a timestamp, into the folder on D: that
 * ReadStatusFileWorker reads. It then checks the durations and elapsed times that getData derives
 * from them. Each test removes what it wrote in a finally block, and the last test moves the whole
 * folder aside and back.
 */
package ez.metrix.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ez.metrix.entity.JobStatusEntity;
import ez.metrix.utils.date.DateUtil;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;

import org.junit.Test;

public class ReadStatusFileWorkerTest {

	/**
	 * Formats the moment the given number of minutes before now in the pattern the status lines
	 * use, so minutesAgo(60) is one hour back.
	 */
	private static String minutesAgo(long minutes) {
		return DateUtil.dateToString(new Date(System.currentTimeMillis() - minutes * 60000), "yyyy-MM-dd HH:mm:ss");
	}

	@Test
	public void getDataSummarisesTheLastRunOfEachStatusFile() throws Exception {
		// the folder that CommonUtil.createContentFile writes to and the worker reads
		Path file = Paths.get("D:/JobStatusEzStore/test/ReadStatusFileWorkerTest.txt");
		Files.createDirectories(file.getParent());
		// The run summarised is the last Started that is followed by a Finished: Started 125
		// minutes ago to Finished 60 minutes ago gives 65 minutes, shown as 1 hours 5 min 0 sec.
		// The Started of 10 minutes ago has no finish yet.
		String lines = "Started, " + minutesAgo(26 * 60 + 10) + "\nFailed, " + minutesAgo(25 * 60) + "\nStarted, " + minutesAgo(125)
				+ "\nFinished, " + minutesAgo(60) + "\nStarted, " + minutesAgo(10) + "\n";
		Files.write(file, lines.getBytes(StandardCharsets.UTF_8));
		try {
			JobStatusEntity status = null;
			for (JobStatusEntity entity : new ReadStatusFileWorker().getData()) {
				// getData returns a list, so this file's entry is picked out by its duration.
				if ("1 hours 5 min 0 sec ".equals(entity.getDuration())) {
					status = entity;
				}
			}
			// A zero minute part is left out of the text, and [01] allows for the second that may
			// pass between writing the file and reading it. The failure was 25 hours ago.
			assertTrue(status.getTimeEnd(), status.getTimeEnd().matches("1 hours [01] sec "));
			assertTrue(status.getTimeFail(), status.getTimeFail().matches("1 days 1 hours [01] sec "));
		} finally {
			Files.delete(file);
		}
	}

	@Test
	public void getDataTakesNoFinishOrStartThatTheFileDoesNotHold() throws Exception {
		Path folder = Files.createDirectories(Paths.get("D:/JobStatusEzStore/test"));
		Path empty = Files.write(folder.resolve("Empty.txt"), new byte[0]);
		Path failedFirst = Files.write(folder.resolve("FailedFirst.txt"),
				("Failed, " + minutesAgo(70) + "\nStarted, " + minutesAgo(10) + "\n").getBytes(StandardCharsets.UTF_8));
		Path noFinish = Files.write(folder.resolve("NoFinish.txt"),
				("Started, " + minutesAgo(200) + "\nFailed, " + minutesAgo(190) + "\n").getBytes(StandardCharsets.UTF_8));
		try {
			int failures = 0;
			for (JobStatusEntity entity : new ReadStatusFileWorker().getData()) {
				String fail = entity.getTimeFail();
				if (fail != null && fail.matches("(1 hours 10|3 hours 10) min [01] sec ")) {
					failures++;
					assertEquals(null, entity.getTimeEnd());
					assertEquals(null, entity.getDuration());
				}
			}
			// Only FailedFirst and NoFinish hold a failure, 70 and 190 minutes ago, and neither
			// has a Finished, so both entries lack an end time and a duration.
			assertEquals(2, failures);
		} finally {
			for (Path file : new Path[] { empty, failedFirst, noFinish }) {
				Files.delete(file);
			}
		}
	}

	@Test
	public void getDataGivesNoEntriesWhenTheStatusFolderIsMissing() throws Exception {
		Path folder = Paths.get("D:/JobStatusEzStore");
		Path aside = Paths.get("D:/JobStatusEzStore.aside");
		boolean moved = Files.exists(folder);
		if (moved) {
			Files.move(folder, aside);
		}
		try {
			assertFalse(Files.exists(folder));
			assertTrue(new ReadStatusFileWorker().getData().isEmpty());
		} finally {
			if (moved) {
				Files.move(aside, folder);
			}
		}
	}
}
