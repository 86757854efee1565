// Stand-in for the SDK's Java layer (com.adobe.reader.utils): record type of a book file, and the
// native int-to-boolean convention.
package com.adobe.reader.utils;

import com.adobe.rm.rmsdk.Types;

import java.util.Locale;

public class Utils {
    public static Types.RECORD_TYPE getRecordType(String path) {
        String name = path.toLowerCase(Locale.ROOT);
        if (name.endsWith(".epub")) {
            return Types.RECORD_TYPE.EPUB;
        } else if (name.endsWith(".pdf")) {
            return Types.RECORD_TYPE.PDF;
        } else if (name.endsWith(".acsm")) {
            return Types.RECORD_TYPE.ACSM;
        }
        return Types.RECORD_TYPE.UNKNOWN;
    }

    public static boolean toBool(int value) {
        return value != 0;
    }
}
