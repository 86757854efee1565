// Stand-in for the SDK's Java layer (com.adobe.reader.activation): the computer's activation
// records, read from the native library as JSON, and the default activated user.
package com.adobe.reader.activation;

import com.adobe.rm.rmsdk.RMSDKWrapperCallbackParam;
import com.adobe.rm.rmsdk.RMSDK_API;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Activation {
    private static List<Record> nonAnonRecords;
    private static String defaultUserId;

    public static class Record {
        private final String userId;
        private final String authProvider;

        Record(String userId, String authProvider) {
            this.userId = userId;
            this.authProvider = authProvider;
        }

        public String getUserId() {
            return userId;
        }

        public String getAuthProvider() {
            return authProvider;
        }
    }

    /**
     * Records with a user name; refresh reads them again from the native library.
     */
    public static synchronized List<Record> getComputerActivationNonAnonRecords(boolean refresh) {
        if (nonAnonRecords == null || refresh) {
            RMSDKWrapperCallbackParam json = new RMSDKWrapperCallbackParam();
            RMSDK_API.activations_getComputerActivationRecord(json);
            List<Record> records = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(json.getStringVal() == null ? "[]" : json.getStringVal());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject record = array.getJSONObject(i);
                    if (!record.optString("username").isEmpty()) {
                        records.add(new Record(record.getString("userId"), record.optString("authProvider")));
                    }
                }
            } catch (JSONException e) {
                throw new IllegalStateException("Bad activation records", e);
            }
            nonAnonRecords = records;
        }
        return nonAnonRecords;
    }

    public static synchronized void eraseComputerActivations() {
        RMSDK_API.activations_eraseComputerActivations();
        nonAnonRecords = null;
        defaultUserId = null;
    }

    /**
     * The user set last, else the first activated user, else null.
     */
    public static synchronized String getComputerDefaultUserID() {
        if (defaultUserId == null && !getComputerActivationNonAnonRecords(false).isEmpty()) {
            return nonAnonRecords.get(0).getUserId();
        }
        return defaultUserId;
    }

    public static synchronized void setComputerDefaultUserId(String userId) {
        defaultUserId = userId;
    }
}
