/*
 * Declares two batch logging calls, one for page reads and one for generic events; both complete
 * without returning a result.
 */
package com.miratia.app.network;

import com.miratia.app.network.requests.LogRequest;
import com.miratia.app.network.requests.ReadingLogRequest;

import io.reactivex.Completable;

import java.util.List;

public interface AnalyticsAPI {

    Completable logPageReadEvent(List<ReadingLogRequest> request);

    Completable logGenericEvent(List<LogRequest> request);
}
