// Stand-in for the SDK's Java layer (com.adobe.reader.reader): messages of asynchronous reader
// results; the numbers are the tags the code checks beside them.
package com.adobe.reader.reader;

public enum READER_ASYNC_MESSAGES {
    SELECTION_RANGE_AVAILABLE(22),
    WORD_SELECTED(23);

    private int numVal;

    READER_ASYNC_MESSAGES(int numVal) {
        this.numVal = numVal;
    }

    public int getNumVal() {
        return numVal;
    }
}
