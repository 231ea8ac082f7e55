/*
 * Builds transaction IDs, appends timestamped status lines to text files, and renders the gap
 * between two "yyyy-MM-dd HH:mm:ss" timestamps as text such as "1 months 2 days 3 hours 4 min 5
 * sec ". Two instance methods read the config and credentials resources from the classpath. The
 * time helpers parse through DateUtil and append the unit labels declared below. The two duration
 * methods share the same arithmetic: one measures up to a given end, the other up to the current
 * clock. File and resource failures are printed, not thrown, so callers get null or a write that
 * silently did not happen.
 */
package ez.metrix.utils.common;

import ez.metrix.utils.date.DateUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.Random;

public class CommonUtil {
    /**
     * Each label has a space on both sides, so numbers and labels can be appended back to back;
     * the result therefore ends with a trailing space.
     */
    public static final String MONTHS = " months ";
    public static final String DAYS = " days ";
    public static final String HOURS = " hours ";
    public static final String MIN = " min ";
    public static final String SECOND = " sec ";

    /**
     * Purpose : Generate UID by accountNo to identify transaction
     * accountNo + milliseconds since 2011-11-11 (at most 12 digits) + 2 random digits (10--99)
     *
     * @param accountNo Account No
     * @return string TransactionID
     */
    public static String generateUID(String accountNo) {
        Date currentDate = new Date();
        Date startDate = DateUtil.convertString2Date("2011-11-11 00:00:00", "yyyy-MM-dd hh:mm:ss");
        // This is the elapsed milliseconds since the fixed start date. When the value is longer
        // than 12 digits, the cut below keeps the leading 12, so 1234567890123 becomes
        // 123456789012.
        String milisecond = String.valueOf(currentDate.getTime() - startDate.getTime());
        if (milisecond.length() > 12) {
            milisecond = milisecond.substring(0, 12);
        }

        // random 2 digit (10-99)
        Random rand = new Random();
        // nextInt(90) gives 0 to 89, so adding 10 always yields exactly two digits.
        int randomNum = rand.nextInt(90) + 10;

        // The parts are joined with no separator. For example, account "A1", milliseconds
        // 123456789012 and random 57 give "A112345678901257".
        return accountNo + milisecond + randomNum;
    }

    /**
     * Get variables from properties file.
     *
     * @return object properties info
     */
    public Properties getProperties() {
        try {
            Properties properties = new Properties();
            String fileName = "config/config.properties";

            // getResourceAsStream returns null when the resource is absent; the reader constructor
            // then throws, and the catch turns that into a null result.
            InputStream inputStream = getClass().getClassLoader().getResourceAsStream(fileName);
            InputStreamReader streamReader = new InputStreamReader(inputStream, "UTF-8");
            properties.load(streamReader);
            streamReader.close();

            return properties;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Get variables from credentials file.
     *
     * @return object InputStream
     */
    public InputStream getCredentials() {
        try {
            String fileName = "config/credentials.properties";
            InputStream inputStream = getClass().getClassLoader().getResourceAsStream(fileName);
            // The caller owns this stream and must close it; it is null when the resource is not
            // on the classpath.
            return inputStream;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Appends one line, "content, yyyy-MM-dd HH:mm:ss", to fileName plus ".txt" inside the fixed
     * folder, creating the folder and the file as needed.
     */
    public static void createContentFile(String fileName, String content) {
        StringBuilder filePath = new StringBuilder("D:/JobStatusEzStore/");
        File fileInput = new File(filePath.toString());
        if (!fileInput.exists()) {
            fileInput.mkdirs();
        }
        FileWriter fileWritter = null;
        BufferedWriter bw = null;

        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(content).append(", ");

        //get current date time
        Calendar calendar = Calendar.getInstance();
        Date currentDateTime = calendar.getTime();

        String statusDateTime = DateUtil.dateToString(currentDateTime, "yyyy-MM-dd HH:mm:ss");
        strBuilder.append(statusDateTime);
        strBuilder.append("\n");
        File fileFolder = new File(filePath.toString());
        if (!fileFolder.exists()) {
            fileFolder.mkdirs();
        }
        try {
            // append mutates filePath, so from here on the builder holds the full file path, not
            // just the folder.
            String checkFileName = filePath.append(fileName).append(".txt").toString();
            File newFile = new File(checkFileName);
            if (!newFile.exists()) {
                newFile.createNewFile();
            }
            //true = append file
            fileWritter = new FileWriter(newFile.getAbsoluteFile(), true);
            bw = new BufferedWriter(fileWritter);
            bw.write(strBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bw != null) {
                    // Closing the BufferedWriter flushes the buffered line and closes the wrapped
                    // FileWriter.
                    bw.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Example: an end 45 days, 3 hours and 5 seconds after the start gives "1 months 15 days 3
     * hours 5 sec ", where the zero minutes are skipped.
     */
    public static String calculateTime(String strTimeStart, String strTimeEnd) {
        StringBuilder sb = new StringBuilder();
        Date dateStart = DateUtil.convertString2Date(strTimeStart, "yyyy-MM-dd HH:mm:ss");
        Date dateEnd = DateUtil.convertString2Date(strTimeEnd, "yyyy-MM-dd HH:mm:ss");
        // If the end precedes the start, every part is negative, so only the seconds print, as a
        // negative number such as "-5 sec ".
        long diff = dateEnd.getTime() - dateStart.getTime();
        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000) % 24;
        // The days value is computed in int; for example 90061000 ms gives 1 day, 1 hour, 1
        // minute and 1 second.
        int diffInDays = (int) ((dateEnd.getTime() - dateStart.getTime()) / (1000 * 60 * 60 * 24));
        long diffMonth = diffInDays / 30;
        // Each unit is printed only when it is not 0, while seconds always print.
        if (diffMonth > 0) {
            sb.append(Long.toString(diffMonth));
            sb.append(MONTHS);
        }
        if (diffInDays % 30 > 0) {
            sb.append(Long.toString(diffInDays % 30));
            sb.append(DAYS);
        }
        // Hours are taken modulo 24 and days modulo 30, the whole days and months being counted
        // in the larger unit.
        if (diffHours > 0) {
            sb.append(Long.toString(diffHours));
            sb.append(HOURS);
        }
        if (diffMinutes > 0) {
            sb.append(Long.toString(diffMinutes));
            sb.append(MIN);
        }

        sb.append(Long.toString(diffSeconds));
        sb.append(SECOND);
        return sb.toString();
    }

    /**
     * Uses the same arithmetic as calculateTime with the current time as the end, so a past
     * timestamp gives a positive duration and a future one gives only negative seconds.
     */
    public static String calculateWithCurrentTime(String strTime) {
        StringBuilder sb = new StringBuilder();
        Date date1 = null;

        //get current date time
        Calendar calendar = Calendar.getInstance();
        Date date2 = calendar.getTime();

        date1 = DateUtil.convertString2Date(strTime, "yyyy-MM-dd HH:mm:ss");

        long diff = date2.getTime() - date1.getTime();
        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000) % 24;
        int diffInDays = (int) ((date2.getTime() - date1.getTime()) / (1000 * 60 * 60 * 24));
        long diffMonth = diffInDays / 30;
        if (diffMonth > 0) {
            sb.append(Long.toString(diffMonth));
            sb.append(MONTHS);
        }
        if (diffInDays % 30 > 0) {
            sb.append(Long.toString(diffInDays % 30));
            sb.append(DAYS);
        }
        if (diffHours > 0) {
            sb.append(Long.toString(diffHours));
            sb.append(HOURS);
        }
        if (diffMinutes > 0) {
            sb.append(Long.toString(diffMinutes));
            sb.append(MIN);
        }

        sb.append(Long.toString(diffSeconds));
        sb.append(SECOND);
        return sb.toString();
    }

}
