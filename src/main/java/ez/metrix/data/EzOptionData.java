/*
 * Gathers the SNS settings from a list of option rows into typed fields. convertListParam walks
 * the rows and stores each value in the field whose key matches, and the getters then read those
 * fields. A field stays null until convertListParam has run, and also when its key is absent from
 * the list, so callers that read a getter before loading the options get null.
 */
package ez.metrix.data;

import ez.metrix.entity.EzOption;

import java.util.List;

/**
 * The SNS settings kept in tbl_ez_options: the platform application ARNs that endpoints are
 * created under, and the platform names (APNS or APNS_SANDBOX, GCM) that key the push JSON.
 */
public class EzOptionData {
	/**
	 * These constants are both the option_key values looked for in the table and the case labels
	 * below, so a key renamed in the table must be renamed here too.
	 */
	public static final String EZ_SNS_DEVELOPMENT_IOS_KEY = "EZ_SNS_DEVELOPMENT_IOS_KEY";
	public static final String EZ_SNS_DEVELOPMENT_ANDROID_KEY = "EZ_SNS_DEVELOPMENT_ANDROID_KEY";
	public static final String EZ_SNS_DEVELOPMENT_ANDROID_FILE_BASE_KEY = "EZ_SNS_DEVELOPMENT_ANDROID_FILE_BASE_KEY";
	public static final String EZ_SNS_PLATFORM_IOS = "EZ_SNS_PLATFORM_IOS";
	public static final String EZ_SNS_PLATFORM_ANDROID = "EZ_SNS_PLATFORM_ANDROID";

	private String ezSnsDevelopmentIosKey;
	private String ezSnsDevelopmentAndroidKey;
	private String ezSnsDevelopmentAndroidFileBaseKey;
	private String ezSnsPlatformIOS;
	private String ezSnsPlatformAndroid;

	/**
	 * A later row with the same key overwrites an earlier one, and rows with any other key fall to
	 * the default branch and are ignored.
	 */
	public void convertListParam(List<EzOption> listOption) {
		for (EzOption option : listOption) {
			String value = option.getOptionValue();
			// A switch on a String throws NullPointerException when the key is null, so every row
			// passed in needs a non-null option_key; a null value is stored as is.
			switch (option.getOptionKey()) {
				case EZ_SNS_DEVELOPMENT_IOS_KEY: ezSnsDevelopmentIosKey = value;
					break;
				case EZ_SNS_DEVELOPMENT_ANDROID_KEY: ezSnsDevelopmentAndroidKey = value;
					break;
				case EZ_SNS_DEVELOPMENT_ANDROID_FILE_BASE_KEY: ezSnsDevelopmentAndroidFileBaseKey = value;
					break;
				case EZ_SNS_PLATFORM_IOS: ezSnsPlatformIOS = value;
					break;
				case EZ_SNS_PLATFORM_ANDROID: ezSnsPlatformAndroid = value;
					break;
				default : break;
			}
		}
	}

	public String getEzSnsDevelopmentIosKey() {
		return ezSnsDevelopmentIosKey;
	}

	public String getEzSnsDevelopmentAndroidKey() {
		return ezSnsDevelopmentAndroidKey;
	}

	public String getEzSnsDevelopmentAndroidFileBaseKey() {
		return ezSnsDevelopmentAndroidFileBaseKey;
	}

	public String getEzSnsPlatformIOS() {
		return ezSnsPlatformIOS;
	}

	public String getEzSnsPlatformAndroid() {
		return ezSnsPlatformAndroid;
	}
}
