/*
 * Acts as process-wide shared state for the SDK: every field is public, static and not final, so
 * defaults, counters, session values and name strings can be read and reassigned from anywhere.
 * Values live only in memory, so a process restart returns each field to the initializer shown
 * here. airtimeBeginUrl is concatenated from baseUrl once, during class initialization, so
 * reassigning baseUrl later does not change it.
 */
package com.zensara.sdk.util;

public class SdkConstants {
	/** GENERAL **/
	public static String sdkTag = "CodaSDK";
	public static String sdkName = "CodaSDK";
	
	/** DEFAULTS **/
	public static String baseUrl = "https://droid.zensara.com/";
	/**
	 * Both timeouts start at 30000, and because they are not final, a change made by any caller
	 * affects every later reader.
	 */
	public static int connectTimeout = 30000;
	public static int readTimeout = 30000;
	public static int retryDelay = 0;
	public static boolean debugMode = false;

	public static String baseUrlOverride = null;
	
	/**
	 * These counters are plain ints with no synchronization in this class, so increments from
	 * several threads need outside coordination to avoid lost updates.
	 */
	public static int pendingCount = 0;
	public static int successCount = 0;
	public static int failureCount = 0;
	public static int requestCount = 0;
	public static int smsCount = 0;
	public static String lastError = null;
	public static String lastTxnId = null;
	
	/**
	 * Session values start as null and stay so until assigned, so readers must allow for null.
	 */
	public static String authToken = null;
	public static String sessionId = null;
	public static String deviceToken = null;
	
	/** NAMES **/
	public static String smsInfoName = "SMSInfo";
	public static String smsManagerName = "SMSManager";
	public static String payResultName = "PayResult";
	public static String finitResultName = "FinitResult";
	public static String inquiryResultName = "InquiryResult";
	public static String processOtpName = "ProcessOTP";
	public static String processPayName = "ProcessPay";
	public static String androidFunctionName = "AndroidFunction";	
	public static String processFinitName = "ProcessFinit";
	public static String processPendingTxnName = "ProcessPendingTxn";
	public static String customRelativeLayoutName = "CustomRelativeLayout";
	public static String codaWebInterfaceName = "CodaWebInterface";
	public static String processCompleteTxnName = "ProcessCompleteTxn";
	/**
	 * InterpreterRunner passes this as the log tag for its error messages.
	 */
	public static String notifyToMerchantUtilName = "NotifyToMerchantUtil";
	public static String payInfoName = "PayInfo";
	public static String initResultName = "InitResult";
	public static String deviceInfoManagerName = "DeviceInfoManager";	
	public static String initRequestName = "InitRequest";
	public static String codaPayName = "CodaPay";
	public static String smsUtilName = "SMSUtil";
	public static String pendingTxnName = "PendingTxn";
	public static String networkUtilName = "NetworkUtil";
	public static String smsReceiverName = "SMSReceiver";
	public static String otpResultName = "OTPResult";
	public static String httpUtilName = "HttpUtil";
	public static String deviceInfoName = "DeviceInfo";
	public static String pendingTxnReceiverName = "PendingTxnReceiver";
	public static String databaseHandlerName = "DatabaseHandler";
	public static String notifyToCustomerUtilName = "NotifyToCustomerUtil";
	public static String dialogUtilName = "DialogUtil";
	public static String screenSizeName = "ScreenSize";
	public static String itemInfoName = "ItemInfo";
	public static String codaWebName = "CodaWeb";
	/**
	 * This is the only name in the group that starts as null.
	 */
	public static String merchantName = null;
	public static String jsonUtilName = "JSONUtil";
	public static String encryptUtilsName = "EncryptUtils";
	
	/** STATIC **/
	public static String airtimeBeginUrl = baseUrl + "airtime/m//begin";
	public static String pendingMessage = null;
	public static String smsSentAction = "SMS_SENT";
	public static String smsDeliveredAction = "SMS_DELIVERED";
	public static String userId = null;

	/** USEFUL **/
	public static String merchantKey = "merchant";
	public static String apiKeyParam = "apikey";
	public static String currencyKey = "currency";
	public static String countryKey = "country";
	public static String environmentKey = "environment";
}
