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

	private static String minutesAgo(long minutes) {
		return DateUtil.dateToString(new Date(System.currentTimeMillis() - minutes * 60000), "yyyy-MM-dd HH:mm:ss");
	}

	@Test
	public void getDataSummarisesTheLastRunOfEachStatusFile() throws Exception {
		// the folder that CommonUtil.createContentFile writes to and the worker reads
		Path file = Paths.get("D:/JobStatusEzStore/test/ReadStatusFileWorkerTest.txt");
		Files.createDirectories(file.getParent());
		String lines = "Started, " + minutesAgo(26 * 60 + 10) + "\nFailed, " + minutesAgo(25 * 60) + "\nStarted, " + minutesAgo(125)
				+ "\nFinished, " + minutesAgo(60) + "\nStarted, " + minutesAgo(10) + "\n";
		Files.write(file, lines.getBytes(StandardCharsets.UTF_8));
		try {
			JobStatusEntity status = null;
			for (JobStatusEntity entity : new ReadStatusFileWorker().getData()) {
				if ("1 hours 5 min 0 sec ".equals(entity.getDuration())) {
					status = entity;
				}
			}
			assertTrue(status.getTimeEnd(), status.getTimeEnd().matches("1 hours [01] sec "));
			assertTrue(status.getTimeFail(), status.getTimeFail().matches("1 days 1 hours [01] sec "));
		} finally {
			Files.delete(file);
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
