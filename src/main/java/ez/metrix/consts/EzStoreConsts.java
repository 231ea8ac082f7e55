package ez.metrix.consts;

/**
 * Literal 1 (active) and 7 (inactive) values below also appear directly in the DAO SQL as
 * disp_status; changing a constant here does not change those queries.
 */
public class EzStoreConsts {
	// ############### JOB Status ########################
	public static final String JOB_STATUS_SUCCESS = "Success";
	/**
	 * Job status strings; stored as text, so any change must match values already persisted.
	 */
	public static final String JOB_STATUS_END = "Finished";
	public static final String JOB_STATUS_ERROR = "Error";

	// ################ Email Admin #######################
	public static final String EMAIL_ADMIN_EZSOLUTION = "admin@store.example";
	
	//################ Endpoint disabled ############
	public static final String ENDPOINT_DISABLED_EXCEPTION = "Endpoint is disabled";

	//################ Endpoint token exists ############
	public static final String ENDPOINT_EXIST_TOKEN = "already exists with the same Token";
	
	// ################ Android Token Type ####################
	public static final String ANDROID_TOKEN_TYPE_FCM = "FCM";
	
	// ################ Record status ################
	public static final String RECORD_ACTIVE = "1"; // kích hoạt
	/**
	 * A device set to RECORD_INACTIVE no longer matches the disp_status = 1 filters used by every
	 * device query.
	 */
	public static final String RECORD_UNACTIVATE = "3"; // chưa kích hoạt
	public static final String RECORD_INACTIVE = "7"; // vô hiệu hóa
	public static final String RECORD_DELETE = "9"; // xóa
	
	// ################## Notification Invoice Status ##################
	public static final String NOTIFICATION_INVOICE_STATUS_DEFAULT = "0"; // Mặc định
	/**
	 * The value is a String even though it is numeric, so callers pass the text "1", not an int.
	 */
	public static final String NOTIFICATION_INVOICE_STATUS_SENT = "1"; // Đã gửi thông báo đến fcm
	public static final String NOTIFICATION_INVOICE_STATUS_SEEN = "2"; // Đã xem
	public static final String NOTIFICATION_INVOICE_STATUS_FAIL = "7"; // Gửi thông báo thất bại
	
	//##################### Invoice Action ###########################
	public static final String INVOICE_ACTION_INSERT = "INSERT";
	/**
	 * Action names are plain upper-case text; comparisons against them are case-sensitive.
	 */
	public static final String INVOICE_ACTION_UPDATE = "UPDATE";
	public static final String INVOICE_ACTION_DELETE = "DELETE";
	public static final String INVOICE_ACTION_PAYMENT = "PAYMENT";
	public static final String INVOICE_ACTION_CONFIRM = "CONFIRM";
	
	//################# Notification Param ######################
	public static final String NOTIFICATION_PARAM_NAME_INVOICE_CHANGE = "NP_SEND_INVOICE_CHANGE";
	/**
	 * "0" is the only opt-out. getAllDeviceReceiveInvoice treats a missing parameter row the same
	 * as YES.
	 */
	public static final String NOTIFICATION_PARAM_VALUE_YES = "1";
	public static final String NOTIFICATION_PARAM_VALUE_NO = "0";

	//################# Invoice Type ###########################
	public static final String INVOICE_TYPE_BAN_HANG = "3";
	
	//################# Action Type ###########################
	public static final String ACTION_TYPE_INVOICE = "Invoice";
	
	//##################### DISP Status ###########################
	public static final String DIS_STATUS_NOTIFICATION_INVOICE_DEFAULT = "0"; // default											
	
	//##################### Action Event Status ###########################
	public static final String ACTION_EVENT_STATUS_PENDDING = "0"; // mới														 
	/**
	 * ActionEventDAO uses the literals 0 and 1 for these statuses rather than these constants.
	 */
	public static final String ACTION_EVENT_STATUS_CLOSE = "1"; // đã đọc
}
