/*
 * Table of shared error descriptors, each built from a code, a message, a status and a detail, in
 * that constructor order, with every field final. StorageErrorInfo.fromException and
 * LOLaErrorInfo.fromException pick entries from here by exception type and code. Each entry's
 * toResult then turns it into a LoginFacade.ErrorResult that carries the entry's status. Because
 * toResult reads only the four fields, entries with equal fields behave the same.
 */
package app.lola.error;

public final class ErrorCatalog {

    //Storage Module
    public static final StorageErrorInfo STORAGE_DEFAULT = new StorageErrorInfo(
            "00", "", 0, "");
    /**
     * This entry has an empty message, as do STORAGE_DEFAULT and STORAGE_STATUS_4, so
     * StorageErrorInfo.toResult returns an empty message for all three rather than calling
     * formatMessage.
     */
    public static final StorageErrorInfo STORAGE_STATUS_3 = new StorageErrorInfo(
            "00", "", 3, "");
    public static final StorageErrorInfo STORAGE_STATUS_4 = new StorageErrorInfo(
            "00", "", 4, "");
    /**
     * Default of StorageErrorInfo.fromException: it is kept for any exception that is neither an
     * UnexpectedException nor a SecureStorageException, and for an UnexpectedException whose
     * getCode is not 1.
     */
    public static final StorageErrorInfo STORAGE_STATUS_7 = new StorageErrorInfo(
            "01", "", 7, "");
    /**
     * Chosen only for an UnexpectedException whose getCode is 1; status 8 and the empty message
     * pass to ErrorResult unchanged.
     */
    public static final StorageErrorInfo STORAGE_STATUS_8 = new StorageErrorInfo(
            "01", "", 8, "");
    /**
     * The status 9 entries share one message and code "01" and differ only in detail.
     * SecureStorageException error codes 1, 2, 4 and 5 map to details 01, 02, 03 and 04, and any
     * other code maps to 05.
     */
    public static final StorageErrorInfo SYSTEM_ERROR_01 = new StorageErrorInfo(
            "01", "\u30b7\u30b9\u30c6\u30e0\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002",
            9, "01");
    public static final StorageErrorInfo SYSTEM_ERROR_022 = new StorageErrorInfo(
            "01", "\u30b7\u30b9\u30c6\u30e0\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002",
            9, "02");
    public static final StorageErrorInfo SYSTEM_ERROR_03 = new StorageErrorInfo(
            "01", "\u30b7\u30b9\u30c6\u30e0\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002",
            9, "03");
    public static final StorageErrorInfo SYSTEM_ERROR_04 = new StorageErrorInfo(
            "01", "\u30b7\u30b9\u30c6\u30e0\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002",
            9, "04");
    public static final StorageErrorInfo SYSTEM_ERROR_05 = new StorageErrorInfo(
            "01", "\u30b7\u30b9\u30c6\u30e0\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002",
            9, "05");
    /**
     * Selected for SecureStorageException code 3, which departs from the status 9 series: it
     * carries status 10 and an empty detail, so it reaches ErrorResult as status 10.
     */
    public static final StorageErrorInfo SYSTEM_ERROR_10 = new StorageErrorInfo(
            "01", "\u30b7\u30b9\u30c6\u30e0\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002",
            10, "");

    public static final LOLaErrorInfo LOGIN_DEFAULT = new LOLaErrorInfo("00",
            "", 0, "");
    public static final LOLaErrorInfo SYSTEM_ERROR_51_00 = new LOLaErrorInfo(
            "00", "\u30b7\u30b9\u30c6\u30e0\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002",
            51, "00");
    /**
     * Shares status 51 and detail "01" with SYSTEM_ERROR_01_01 but has code "00" and its own
     * message, so only the code argument tells the two apart in buildCode.
     */
    public static final LOLaErrorInfo CHROME_DISABLED = new LOLaErrorInfo(
            "00", "Chrome\u30d6\u30e9\u30a6\u30b6\u304c\u7121\u52b9\u5316\u3055\u308c\u3066\u3044\u308b\u305f\u3081\u3001au ID\u306e\u8a8d\u8a3c\u304c\u3067\u304d\u307e\u305b\u3093\u3002Chrome\u30d6\u30e9\u30a6\u30b6\u3092\u6709\u52b9\u306b\u3057\u3066\u304f\u3060\u3055\u3044\u3002",
            51, "01");
    public static final LOLaErrorInfo SYSTEM_ERROR_51_02 = new LOLaErrorInfo(
            "00", "\u30b7\u30b9\u30c6\u30e0\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002",
            51, "02");
    public static final LOLaErrorInfo SYSTEM_ERROR_51_03 = new LOLaErrorInfo(
            "00", "\u30b7\u30b9\u30c6\u30e0\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002",
            51, "03");
    public static final LOLaErrorInfo SYSTEM_ERROR_51_04 = new LOLaErrorInfo(
            "00", "\u30b7\u30b9\u30c6\u30e0\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002",
            51, "04");
    public static final LOLaErrorInfo SYSTEM_ERROR_51_05 = new LOLaErrorInfo(
            "00", "\u30b7\u30b9\u30c6\u30e0\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002",
            51, "05");
    /**
     * Same message as LOGIN_CANCELLED_54, but the status differs: 51 with detail "06" here,
     * against 54 with an empty detail there, so callers get different ErrorResult statuses.
     */
    public static final LOLaErrorInfo LOGIN_CANCELLED_06 = new LOLaErrorInfo(
            "00", "\u30ed\u30b0\u30a4\u30f3\u64cd\u4f5c\u304c\u30ad\u30e3\u30f3\u30bb\u30eb\u3055\u308c\u307e\u3057\u305f\u3002",
            51, "06");
    /**
     * Same message, status and detail as SERVER_CONNECT_FAILED_01_00, which
     * LOLaErrorInfo.fromException returns for any RequestException; only the code differs.
     */
    public static final LOLaErrorInfo SERVER_CONNECT_FAILED_00 = new LOLaErrorInfo(
            "00", "\u30b5\u30fc\u30d0\u30fc\u306b\u63a5\u7d9a\u3067\u304d\u307e\u305b\u3093\u3002\u30cd\u30c3\u30c8\u30ef\u30fc\u30af\u901a\u4fe1\u306e\u8a2d\u5b9a\u304c ON \u306b\u306a\u3063\u3066\u3044\u308b\u3053\u3068\u3092\u3054\u78ba\u8a8d\u304f\u3060\u3055\u3044\u3002ON \u306b\u306a\u3063\u3066\u3044\u308b\u5834\u5408\u306b\u306f\u3001\u3057\u3070\u3089\u304f\u305f\u3063\u3066\u304b\u3089\u63a5\u7d9a\u3057\u3066\u304f\u3060\u3055\u3044\u3002",
            53, "00");
    public static final LOLaErrorInfo LOGIN_CANCELLED_54 = new LOLaErrorInfo(
            "00", "\u30ed\u30b0\u30a4\u30f3\u64cd\u4f5c\u304c\u30ad\u30e3\u30f3\u30bb\u30eb\u3055\u308c\u307e\u3057\u305f\u3002",
            54, "");
    /**
     * Fallback of LOLaErrorInfo.fromException, used when the exception matches none of its
     * instanceof branches or is an UnexpectedServerException with a status code outside 1 to 4.
     */
    public static final LOLaErrorInfo SYSTEM_ERROR_01_00 = new LOLaErrorInfo(
            "01", "\u30b7\u30b9\u30c6\u30e0\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002",
            51, "00");
    /**
     * Details 01 to 03 come from UnexpectedServerException status codes 1 to 3; status code 4 goes
     * to SERVER_CONNECT_FAILED_01_01 instead.
     */
    public static final LOLaErrorInfo SYSTEM_ERROR_01_01 = new LOLaErrorInfo(
            "01", "\u30b7\u30b9\u30c6\u30e0\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002",
            51, "01");
    public static final LOLaErrorInfo SYSTEM_ERROR_01_02 = new LOLaErrorInfo(
            "01", "\u30b7\u30b9\u30c6\u30e0\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002",
            51, "02");
    public static final LOLaErrorInfo SYSTEM_ERROR_01_03 = new LOLaErrorInfo(
            "01", "\u30b7\u30b9\u30c6\u30e0\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002",
            51, "03");
    /**
     * Details 04, 05, 06 and 07 follow SecureStorageException error codes 1, 2, 4 and 5. Code 3
     * skips to SYSTEM_ERROR_55 with status 55, and any other code gives 01_08.
     */
    public static final LOLaErrorInfo SYSTEM_ERROR_01_04 = new LOLaErrorInfo(
            "01", "\u30b7\u30b9\u30c6\u30e0\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002",
            51, "04");
    public static final LOLaErrorInfo SYSTEM_ERROR_01_05 = new LOLaErrorInfo(
            "01", "\u30b7\u30b9\u30c6\u30e0\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002",
            51, "05");
    public static final LOLaErrorInfo SYSTEM_ERROR_01_06 = new LOLaErrorInfo(
            "01", "\u30b7\u30b9\u30c6\u30e0\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002",
            51, "06");
    public static final LOLaErrorInfo SYSTEM_ERROR_01_07 = new LOLaErrorInfo(
            "01", "\u30b7\u30b9\u30c6\u30e0\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002",
            51, "07");
    public static final LOLaErrorInfo SYSTEM_ERROR_01_08 = new LOLaErrorInfo(
            "01", "\u30b7\u30b9\u30c6\u30e0\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002",
            51, "08");
    /**
     * For an UnexpectedException with getCode 2, detail code 1 selects 01_09 and any other detail
     * code selects 01_10. getCode 3 gives 01_11, and every other getCode gives 01_12.
     */
    public static final LOLaErrorInfo SYSTEM_ERROR_01_09 = new LOLaErrorInfo(
            "01", "\u30b7\u30b9\u30c6\u30e0\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002",
            51, "09");
    public static final LOLaErrorInfo SYSTEM_ERROR_01_10 = new LOLaErrorInfo(
            "01", "\u30b7\u30b9\u30c6\u30e0\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002",
            51, "10");
    public static final LOLaErrorInfo SYSTEM_ERROR_01_11 = new LOLaErrorInfo(
            "01", "\u30b7\u30b9\u30c6\u30e0\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002",
            51, "11");
    public static final LOLaErrorInfo SYSTEM_ERROR_01_12 = new LOLaErrorInfo(
            "01", "\u30b7\u30b9\u30c6\u30e0\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002",
            51, "12");
    public static final LOLaErrorInfo SERVER_CONNECT_FAILED_01_00 = new LOLaErrorInfo(
            "01", "\u30b5\u30fc\u30d0\u30fc\u306b\u63a5\u7d9a\u3067\u304d\u307e\u305b\u3093\u3002\u30cd\u30c3\u30c8\u30ef\u30fc\u30af\u901a\u4fe1\u306e\u8a2d\u5b9a\u304c ON \u306b\u306a\u3063\u3066\u3044\u308b\u3053\u3068\u3092\u3054\u78ba\u8a8d\u304f\u3060\u3055\u3044\u3002ON \u306b\u306a\u3063\u3066\u3044\u308b\u5834\u5408\u306b\u306f\u3001\u3057\u3070\u3089\u304f\u305f\u3063\u3066\u304b\u3089\u63a5\u7d9a\u3057\u3066\u304f\u3060\u3055\u3044\u3002",
            53, "00");
    /**
     * Returned for an UnexpectedServerException with status code 4; it shares the RequestException
     * entry's message and status 53 but carries detail "01".
     */
    public static final LOLaErrorInfo SERVER_CONNECT_FAILED_01_01 = new LOLaErrorInfo(
            "01", "\u30b5\u30fc\u30d0\u30fc\u306b\u63a5\u7d9a\u3067\u304d\u307e\u305b\u3093\u3002\u30cd\u30c3\u30c8\u30ef\u30fc\u30af\u901a\u4fe1\u306e\u8a2d\u5b9a\u304c ON \u306b\u306a\u3063\u3066\u3044\u308b\u3053\u3068\u3092\u3054\u78ba\u8a8d\u304f\u3060\u3055\u3044\u3002ON \u306b\u306a\u3063\u3066\u3044\u308b\u5834\u5408\u306b\u306f\u3001\u3057\u3070\u3089\u304f\u305f\u3063\u3066\u304b\u3089\u63a5\u7d9a\u3057\u3066\u304f\u3060\u3055\u3044\u3002",
            53, "01");
    public static final LOLaErrorInfo SYSTEM_ERROR_55 = new LOLaErrorInfo(
            "01", "\u30b7\u30b9\u30c6\u30e0\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002",
            55, "");
    /**
     * Returned for every NoTokenException, whatever its contents.
     */
    public static final LOLaErrorInfo SYSTEM_ERROR_56 = new LOLaErrorInfo(
            "01", "\u30b7\u30b9\u30c6\u30e0\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002",
            56, "");
    /**
     * Returned always for ServerException codes HNY41003 and HNY41004, and for HNY30001 only when
     * logInstance is "04" or "05".
     */
    public static final LOLaErrorInfo RELOGIN_52 = new LOLaErrorInfo("02",
            "\u30b7\u30b9\u30c6\u30e0\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002\u518d\u5ea6\u30ed\u30b0\u30a4\u30f3\u3057\u3066\u304f\u3060\u3055\u3044\u3002",
            52, "");
    /**
     * Returned for ServerException code HNY50003. It has the same code, status and detail as
     * SYSTEM_ERROR_02, so buildCode gets the same arguments and only the message differs.
     */
    public static final LOLaErrorInfo TIME_CHANGED_A = new LOLaErrorInfo(
            "02", "\u6642\u523b\u304c\u5909\u66f4\u3055\u308c\u3066\u3044\u308b\u53ef\u80fd\u6027\u304c\u3042\u308a\u307e\u3059\u3002\u6642\u523b\u8a2d\u5b9a\u3092\u5909\u66f4\u306e\u4e0a\u518d\u5ea6\u304a\u8a66\u3057\u304f\u3060\u3055\u3044\u3002",
            51, "");
    /**
     * Holds the same four values as TIME_CHANGED_A, so toResult gives identical results for
     * either.
     */
    public static final LOLaErrorInfo TIME_CHANGED_B = new LOLaErrorInfo(
            "02", "\u6642\u523b\u304c\u5909\u66f4\u3055\u308c\u3066\u3044\u308b\u53ef\u80fd\u6027\u304c\u3042\u308a\u307e\u3059\u3002\u6642\u523b\u8a2d\u5b9a\u3092\u5909\u66f4\u306e\u4e0a\u518d\u5ea6\u304a\u8a66\u3057\u304f\u3060\u3055\u3044\u3002",
            51, "");
    /**
     * Result for any ServerException whose code the switch does not list, including HNY30001 when
     * logInstance is anything other than "04" or "05".
     */
    public static final LOLaErrorInfo SYSTEM_ERROR_02 = new LOLaErrorInfo(
            "02", "\u30b7\u30b9\u30c6\u30e0\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002",
            51, "");

}
