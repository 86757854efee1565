/*
 * Declares what a reader screen offers: an isReady stream that emits the BaseReader, and its
 * TabLayout.
 */
package com.miratia.app.reader;

import com.adobe.rm.reader.base.BaseReader;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.Observable;

public interface ReaderActivity {
    Observable<BaseReader> isReady();
    TabLayout getTabLayout();

    enum Irrelevant {
        INSTANCE
    }

}
