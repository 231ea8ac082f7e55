/*
 * Holds what is shown for one job status file: its name and, as ready-made strings, when the job
 * ended or failed and how long it ran. Every value is text, so formatting the dates and the
 * duration has to happen before the setters are called.
 */
package ez.metrix.entity;

/**
 * One job status file summarised for the status page.
 */
public class JobStatusEntity {

	private String fileName;
	private String timeEnd;
	private String timeFail;
	private String duration;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getTimeEnd() {
		return timeEnd;
	}

	public void setTimeEnd(String timeEnd) {
		this.timeEnd = timeEnd;
	}

	public String getTimeFail() {
		return timeFail;
	}

	public void setTimeFail(String timeFail) {
		this.timeFail = timeFail;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}
}
