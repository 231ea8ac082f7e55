/*
 * Builds a status summary for every file found under a fixed folder and its subfolders. getData
 * collects the file paths with getListFileInFolder, reads each file's lines with
 * getAllRecordOfFile, and finds the latest Started, Finished and Failed lines. From these it fills
 * a JobStatusEntity with a display name looked up in properties, times relative to now and a run
 * duration.
 */
package ez.metrix.run;

import ez.metrix.entity.JobStatusEntity;
import ez.metrix.utils.common.CommonUtil;
import ez.metrix.utils.string.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ReadStatusFileWorker {

	public static final String JOB_STATUS_START = "Started";
	public static final String JOB_STATUS_END = "Finished";
	public static final String JOB_STATUS_ERROR = "Failed";
	/**
	 * Both are regular expressions for String.split; the dot is escaped because a bare dot matches
	 * any character.
	 */
	public static final String COMMA = "\\,";
	public static final String DOT = "\\.";
	public List<JobStatusEntity> getData(){
		// A missing folder yields no files, so getData returns an empty list.
		File folder = new File("D:/JobStatusEzStore/");
		List<String> listFile = new ArrayList<String>();
		getListFileInFolder(folder, listFile);
		List<JobStatusEntity> listData = new ArrayList<JobStatusEntity>();
		if(listFile.size() > 0){
			for(String filePath : listFile){
				File file = new File(filePath);
				JobStatusEntity entity = new JobStatusEntity();
				CommonUtil util = new CommonUtil();
				Properties properties = util.getProperties();
				// The properties key is the file name up to its first dot, so "orderJob.log" looks
				// up "orderJob"; a missing key leaves the display name null.
				String fileNamePropertis = properties.getProperty(file.getName().split(DOT)[0]);
				entity.setFileName(fileNamePropertis);
				String lastestStart = null;
				String lastestEnd = null;
				String lastestError = null;
				List<String> lstReadText = getAllRecordOfFile(filePath);
				int startIndex = -1;
				int endIndex = -1;
				int failedIndex = -1;
				// Each index ends at the last line whose first comma field is Started, Finished or
				// Failed, and stays -1 when there is none; lines are expected as "status, time".
				for(int i = 0;i< lstReadText.size();i++){
					String lineData = lstReadText.get(i);
					if(JOB_STATUS_START.equals(lineData.split(COMMA)[0])){
						startIndex = i;
					}else if(JOB_STATUS_END.equals(lineData.split(COMMA)[0]) ){
						endIndex = i;
					}
					else if(JOB_STATUS_ERROR.equals(lineData.split(COMMA)[0]) ){
						failedIndex = i;
					}
				}
				// A start after the last finish is replaced by the line just before that finish;
				// with no line before it, or no Finished line at all, there is no start.
				if(startIndex > endIndex){
					startIndex = endIndex - 1;
				}
				if(startIndex >= 0){
					lastestStart = lstReadText.get(startIndex);
				}
				if(endIndex >= 0){
					lastestEnd = lstReadText.get(endIndex);
				}
				if(failedIndex >= 0){
					lastestError = lstReadText.get(failedIndex);
				}

				if(!StringUtils.isNull(lastestEnd)){
					// The time is the trimmed second comma field of the line.
					String timeSucces = lastestEnd.split(COMMA)[1].trim();
					entity.setTimeEnd(CommonUtil.calculateWithCurrentTime(timeSucces));
				}
				if(!StringUtils.isNull(lastestError)){
					String timeError = lastestError.split(COMMA)[1].trim();
					entity.setTimeFail(CommonUtil.calculateWithCurrentTime(timeError));
				}
				// A duration is set only when both a start and a finish line were found.
				if(!StringUtils.isNull(lastestStart) && !StringUtils.isNull(lastestEnd)){
					String timeStart = lastestStart.split(COMMA)[1].trim();
					String timeEnd = lastestEnd.split(COMMA)[1].trim();
					entity.setDuration(CommonUtil.calculateTime(timeStart,timeEnd));
				}
				listData.add(entity);
			}
			return listData;
		}
		return listData;
	}
	/**
	 * Walks the tree depth first and appends absolute file paths to the caller's list; folders
	 * themselves are not added.
	 */
	private void getListFileInFolder(File folder,List<String> listFile){
		// listFiles returns null for a missing or unreadable folder, which holds no files.
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		for (final File fileElement : files) {
	        if (fileElement.isDirectory()) {
	        	getListFileInFolder(fileElement,listFile);
	        } else {
	        	 listFile.add(fileElement.getAbsolutePath());
	        }
	    }
	}
	/**
	 * A read failure is printed and the lines read so far are returned, possibly none; the reader
	 * is closed in finally either way.
	 */
	private List<String> getAllRecordOfFile(String fileName){
	    	BufferedReader br = null;
	    	List<String> lstReadText = new ArrayList<String>();
	    	try {
				String fileContentLine;
				br = new BufferedReader(new FileReader(fileName));
				while((fileContentLine =  br.readLine()) != null){
					lstReadText.add(fileContentLine);
				}
			}  catch (Exception e) {
				e.printStackTrace();
			}finally{
				try {
					if (br != null) {
						br.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return lstReadText;
		}
}
