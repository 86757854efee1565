// Stand-in for the SDK's Java layer (com.adobe.reader.library): a loaded native library handle.
package com.adobe.reader.library;

public class Library {
    private final long handle;

    public Library(long handle) {
        this.handle = handle;
    }
}
