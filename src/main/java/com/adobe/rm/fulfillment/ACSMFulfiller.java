/*
 * Runs the native fulfillment workflow for one ACSM file and reports the outcome to a done
 * listener or an error listener. startFulfillment clears earlier records and the external
 * "Manifest" folder, creates the native workflow once with the inner callback, and starts it. The
 * native side then reports state numbers to that callback, which stores the finish code, error
 * text and fulfillment id in fields before passing the state to onCallback. onCallback answers the
 * ACSM-data request through updateState; on a terminal state it releases the workflow and calls
 * one listener. A handle of 0 means no live workflow.
 */
package com.adobe.rm.fulfillment;

import android.content.Context;

import com.adobe.reader.activation.Activation;
import com.adobe.rm.AdobeRM;
import com.adobe.rm.rmsdk.RMSDKWrapperCallbackParam;
import com.adobe.rm.rmsdk.RMSDK_API;
import com.adobe.rm.rmsdk.Types;
import com.adobe.rm.utils.MulticastDelegate;
import com.miratia.app.fulfillment.DownloadBookException;

import java.io.File;

import timber.log.Timber;

public class ACSMFulfiller {
    public enum FULFILLMENT_CODE {
        FULFILL_SUCCESS(0),
        FULFILL_CHECK_ACTIVATION(1),
        FULFILL_FAILED(2),
        FULFILL_UNKNOWN(3),
        FULFILL_PROGRESS(3),
        ;
        private int val;

        private FULFILLMENT_CODE(int i) {
            this.val = i;
        }

        public int getNumVal() {
            return val;
        }
    };
    /**
     * Native workflow handle. startFulfillment creates a workflow only while this is 0, and
     * onCallback sets it back to 0 after release, so a later start creates a new workflow.
     */
    private long mffwHandle = 0;
    /**
     * Set only by the callback, on FS_DONE, FS_FAILED or FS_CHECK_ACTIVATION. onCallback treats
     * any value other than FULFILL_SUCCESS as failure.
     */
    private FULFILLMENT_CODE mFinishCode = FULFILLMENT_CODE.FULFILL_UNKNOWN;
    private String mACSMFilePath;
    private String mffId;
    /**
     * Text from the last FS_SHOW_ERRORS callback. It goes into the DownloadBookException when the
     * workflow ends without success, and it is null if no error was reported.
     */
    private String mErrorCode;

    public String getErrorCode() {
        return mErrorCode;
    }

    private final AdobeRM adobeRM;
    private FulfillmentDoneListener fulfillmentDoneListener;
    private FulfillmetErrorListener fulfillmetErrorListener;

    public ACSMFulfiller(AdobeRM adobeRM, FulfillmentDoneListener doneListener, FulfillmetErrorListener errorListener) {
        this.adobeRM = adobeRM;
        fulfillmentDoneListener = doneListener;
        fulfillmetErrorListener = errorListener;
    }

    /**
     * Records and manifests are cleared before the workflow starts. If creation returns 0, the
     * start call is skipped and neither listener is called.
     */
    public void startFulfillment(Context context, String acsmFilePath) {
        adobeRM.clearRecords();
        clearManifests(context);

        mACSMFilePath = acsmFilePath;
        if(0 == mffwHandle) {
            FulfillmentWorklowCallback callback = new FulfillmentWorklowCallback();
            Timber.d("Create fulfillment workflow");
            mffwHandle  = RMSDK_API.fulfillment_createWorkflow(callback);
        }

        if(0 != mffwHandle) {
            Timber.d("Start fulfillment workflow");
            RMSDK_API.fulfillment_startWorkflow(mffwHandle, Types.FULFILLMENT_WORKFLOWS.FW_FULFILLMENT.getNumVal(), false, false);
        }
    }

    private void updateState(Types.FULFILLMENT_USER_ACTION userAction) {
        updateState( userAction,null,null);
    }

    /**
     * Does nothing when no workflow is live, so a call made after release never passes a 0 handle
     * to the native side.
     */
    private void updateState(Types.FULFILLMENT_USER_ACTION userAction,
                             RMSDKWrapperCallbackParam param1,
                             RMSDKWrapperCallbackParam param2) {
        if(0!= mffwHandle) {
            Timber.d("Update fulfillment workflow state: %s", userAction.name());
            RMSDK_API.fulfillment_updateState(mffwHandle, userAction.getNumVal(), param1, param2);
        }
    }

    /**
     * Stores the message and advances the workflow with FUA_NEXT. The message is reported only
     * later, when onCallback reaches a terminal state with a non-success finish code.
     */
    private void handleErrors(String errorCode) {
        mErrorCode = errorCode;
        updateState(Types.FULFILLMENT_USER_ACTION.FUA_NEXT);
    }

    /**
     * Answers FS_REQUEST_ACSM_DATA by sending the ACSM path and the default user ID as the two
     * FUA_NEXT parameters.
     */
    private void feedAcsmFileData() {
        String computerId = Activation.getComputerDefaultUserID();
        updateState(Types.FULFILLMENT_USER_ACTION.FUA_NEXT,
                new RMSDKWrapperCallbackParam(mACSMFilePath),
                new RMSDKWrapperCallbackParam(computerId));
    }

    /**
     * Runs after the inner callback has updated the fields for this state. FS_FAILED, FS_DONE and
     * FS_CHECK_ACTIVATION are terminal: the workflow is released first, and then exactly one
     * listener is called.
     */
    private void onCallback(Types.FULFILLMENT_STATE FULFILLMENT_STATE, Object param1, Object param2) {
        if(FULFILLMENT_STATE == Types.FULFILLMENT_STATE.FS_REQUEST_ACSM_DATA) {
            feedAcsmFileData();
        } else if(FULFILLMENT_STATE == Types.FULFILLMENT_STATE.FS_SHOW_DOWNLOAD_PROGRESS) {

        } else if((FULFILLMENT_STATE == Types.FULFILLMENT_STATE.FS_FAILED) ||
                (FULFILLMENT_STATE == Types.FULFILLMENT_STATE.FS_DONE  ||
                (FULFILLMENT_STATE == Types.FULFILLMENT_STATE.FS_CHECK_ACTIVATION))) {
            if(0 != mffwHandle) {
                Timber.d("Release fulfillment workflow");
                RMSDK_API.fulfillment_releaseWorkflow(mffwHandle);
                mffwHandle = 0;
            }

            // For example, FS_CHECK_ACTIVATION sets the code to FULFILL_CHECK_ACTIVATION, so this
            // branch raises a DownloadBookException that carries mErrorCode.
            if(!mFinishCode.equals(FULFILLMENT_CODE.FULFILL_SUCCESS))
                fulfillmetErrorListener.onError(new DownloadBookException(mErrorCode));
            else
                fulfillmentDoneListener.onDone(mFinishCode, mffId);
        } else if((FULFILLMENT_STATE == Types.FULFILLMENT_STATE.FS_REQUEST_PASSHASH)) {

        }
    }


    /**
     * Expects param2 of FS_FULFILL_DONE to be a RMSDKWrapperCallbackParam. Any other type throws
     * ClassCastException, which the callback's catch sends to onError.
     */
    private void handleFulfillDone(Object param) {
        RMSDKWrapperCallbackParam callbackParam = (RMSDKWrapperCallbackParam) param;
        mffId = callbackParam.getStringVal();
    }

    /**
     * Deletes all stored manifests whenever a new acsm is opened.
     */
    private void clearManifests(Context context) {
        File foldername = new File(context.getExternalFilesDir(null), "Manifest");
        if(foldername.exists() && foldername.isDirectory())
            deleteRecursive(foldername);
    }

    /**
     * Children are deleted first because File.delete removes only empty directories.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    private class FulfillmentWorklowCallback extends MulticastDelegate {
        @Override
        public void invoke(int FULFILLMENT_STATE, long contextValue, Object param1, Object param2) {
            try {
                // The native int is used as an ordinal of FULFILLMENT_STATE. A value out of range
                // throws ArrayIndexOutOfBoundsException, which the catch below handles.
                Types.FULFILLMENT_STATE pFULFILLMENT_STATE = Types.FULFILLMENT_STATE.values()[FULFILLMENT_STATE];
                String msg = "";
                if (param1 != null) msg = param1.toString();

                // FS_SHOW_ERRORS and FS_SHOW_DOWNLOAD_PROGRESS return here and never reach
                // onCallback. Every other state reaches onCallback after its fields are updated.
                if (pFULFILLMENT_STATE == Types.FULFILLMENT_STATE.FS_SHOW_ERRORS) {
                    handleErrors(msg);
                    return;
                } else if (pFULFILLMENT_STATE == Types.FULFILLMENT_STATE.FS_SHOW_DOWNLOAD_PROGRESS) {
                    return;
                } else if (pFULFILLMENT_STATE == Types.FULFILLMENT_STATE.FS_DONE) {
                    mFinishCode = FULFILLMENT_CODE.FULFILL_SUCCESS;
                } else if (pFULFILLMENT_STATE == Types.FULFILLMENT_STATE.FS_FAILED) {
                    mFinishCode = FULFILLMENT_CODE.FULFILL_FAILED;
                } else if (pFULFILLMENT_STATE == Types.FULFILLMENT_STATE.FS_CHECK_ACTIVATION) {
                    mFinishCode = FULFILLMENT_CODE.FULFILL_CHECK_ACTIVATION;
                } else if (pFULFILLMENT_STATE == Types.FULFILLMENT_STATE.FS_REQUEST_PASSHASH) {

                } else if (pFULFILLMENT_STATE == Types.FULFILLMENT_STATE.FS_FULFILL_DONE) {
                    handleFulfillDone(param2);
                } else if (pFULFILLMENT_STATE == Types.FULFILLMENT_STATE.FS_DOWNLOAD_START) {

                } else if (pFULFILLMENT_STATE == Types.FULFILLMENT_STATE.FS_DOWNLOAD_END) {

                }

                onCallback(pFULFILLMENT_STATE, param1, param2);

            } catch (Exception e) {
                // Exceptions from the state handling and from onCallback, including those thrown
                // by listeners, are passed to the error listener.
                Timber.e("Exception in FulfillmentWorklowCallback.");
                fulfillmetErrorListener.onError(e);
            }

        }
    }

    public interface FulfillmentDoneListener {
        void onDone(FULFILLMENT_CODE FULFILLMENT_CODE, String fulfillId);
    }

    public interface FulfillmetErrorListener {
        void onError(Throwable throwable);
    }
}
