package com.adobe.rm.rmsdk;

/**
 * Constants shared with the native library. Where the code turns a native number into a constant
 * with values()[n], the declaration order is the native numbering; getNumVal() gives the number the
 * code passes back to the native side.
 */
public class Types {

    public enum RET_CODE {
        SUCCESS(0),
        FAILED(1),
        FILE_NOT_FOUND(2),
        NOT_SUPPORTED(3);

        private int numVal;

        RET_CODE(int numVal) {
            this.numVal = numVal;
        }

        public int getNumVal() {
            return numVal;
        }
    }

    /**
     * Library and reader events; the code reads them both by ordinal and by getNumVal, so the two
     * are equal.
     */
    public enum MSG_TYPE {
        LIBRARY_LOADED(0),
        LIBRARY_RECORD_ADDED(1),
        LIBRARY_RECORD_REMOVED(2),
        LIBRARY_RECORD_CHANGED(3),
        READER_REPORT_CURRENT_PAGES_INFO(4),
        READER_NAVIGATE_TO_URL(5),
        READER_REPORT_INTERNAL_NAVIGATION(6);

        private int numVal;

        MSG_TYPE(int numVal) {
            this.numVal = numVal;
        }

        public int getNumVal() {
            return numVal;
        }
    }

    /**
     * IMAGE documents are painted as bitmaps, READIUM ones are shown in a web view.
     */
    public enum READER_TYPE {
        IMAGE,
        READIUM
    }

    /**
     * PDF must be 1: ReaderFactory picks the PDF reader for record type 1.
     */
    public enum RECORD_TYPE {
        EPUB(0),
        PDF(1),
        ACSM(2),
        UNKNOWN(3);

        private int numVal;

        RECORD_TYPE(int numVal) {
            this.numVal = numVal;
        }

        public int getNumVal() {
            return numVal;
        }
    }

    public enum PAGE_DIRECTION {
        PPD_DEFAULT(0),
        PPD_LTR(1),
        PPD_RTL(2);

        private int numVal;

        PAGE_DIRECTION(int numVal) {
            this.numVal = numVal;
        }

        public int getNumVal() {
            return numVal;
        }
    }

    /**
     * Bit flags, ORed together by the callers.
     */
    public enum HIT_TEST_FLAGS {
        HF_SELECT(1),
        HF_FORCE(2);

        private int numVal;

        HIT_TEST_FLAGS(int numVal) {
            this.numVal = numVal;
        }

        public int getNumVal() {
            return numVal;
        }
    }

    public enum SEARCH_FLAGS {
        SF_IGNORE_ACCENTS(1);

        private int numVal;

        SEARCH_FLAGS(int numVal) {
            this.numVal = numVal;
        }

        public int getNumVal() {
            return numVal;
        }
    }

    // Mouse events are passed by ordinal.
    public enum MouseEventType {
        MOUSE_CLICK
    }

    public enum MouseButtonType {
        LEFT
    }

    public enum ModifierFlags {
        MF_LEFT
    }

    public enum ACTIVATION_STATE {
        AS_SHOW_LINK_ACCOUNTS_PROGRESS,
        AS_SHOW_PROGRESS,
        AS_SHOW_ERRORS,
        AS_ANON_USER_PASSWORD,
        AS_USER_PASSWORD,
        AS_OPEN_BOOK_USER_PASSWORD,
        AS_ANON_UPGRADE_CONFIRMATION,
        AS_NEED_ACTIVATION,
        AS_ANON_ACTIVATE_CONFIRMATION,
        AS_FAILED,
        AS_DONE,
        AS_NO_USER_WARNING,
        AS_SHOW_SUCCESS,
        AS_CHECK_LINK_ACCOUNTS
    }

    public enum DEACTIVATION_STATE {
        DS_PASSWORD_ERROR,
        DS_NETWORK_ERROR,
        DS_RECORD_ERROR,
        DS_FAILED,
        DS_SUCCESS
    }

    public enum ACTIVATION_USER_ACTION {
        AUA_NEXT(0),
        AUA_CANCEL(1);

        private int numVal;

        ACTIVATION_USER_ACTION(int numVal) {
            this.numVal = numVal;
        }

        public int getNumVal() {
            return numVal;
        }
    }

    public enum ACTIVATION_WORKFLOWS {
        AW_ON_DEMAND(0);

        private int numVal;

        ACTIVATION_WORKFLOWS(int numVal) {
            this.numVal = numVal;
        }

        public int getNumVal() {
            return numVal;
        }
    }

    public enum FULFILLMENT_STATE {
        FS_REQUEST_ACSM_DATA,
        FS_SHOW_DOWNLOAD_PROGRESS,
        FS_SHOW_ERRORS,
        FS_FAILED,
        FS_DONE,
        FS_CHECK_ACTIVATION,
        FS_REQUEST_PASSHASH,
        FS_FULFILL_DONE,
        FS_DOWNLOAD_START,
        FS_DOWNLOAD_END
    }

    public enum FULFILLMENT_USER_ACTION {
        FUA_NEXT(0);

        private int numVal;

        FULFILLMENT_USER_ACTION(int numVal) {
            this.numVal = numVal;
        }

        public int getNumVal() {
            return numVal;
        }
    }

    public enum FULFILLMENT_WORKFLOWS {
        FW_FULFILLMENT(0);

        private int numVal;

        FULFILLMENT_WORKFLOWS(int numVal) {
            this.numVal = numVal;
        }

        public int getNumVal() {
            return numVal;
        }
    }

    // Only named in native signatures.
    public enum CI_STATUS {}

    public enum HIGHLIGHT_TYPE {}

    public enum CursorType {}

    public enum PERMISSION_TYPE {}

    public enum RM_ACSM_FIELDS {}

    public enum COPY_USER_ACTION {}

    public enum DEVICE_ACTIVATION_WORKFLOWS {}

    public enum DEVICE_ACTIVATION_USER_ACTION {}

    /**
     * Credentials handed to the activation workflow as RMSDKWrapperCallbackParam.objectVal.
     */
    public static class UserAuth {
        public String username;
        public String password;
        public String authprovider;
    }
}
