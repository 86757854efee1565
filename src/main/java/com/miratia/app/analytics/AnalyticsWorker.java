/*
 * Uploads queued analytics events and deletes each one from local storage once the server accepts
 * it. sync enqueues this as unique background work that waits for a network connection. createWork
 * sends generic events first and then reading logs, reading both lists from EventRepository. Each
 * event goes to the analytics API as a one-element list and is removed only after that call
 * completes, so events that fail stay stored for the next attempt. Any error ends the run with a
 * retry result.
 */
package com.miratia.app.analytics;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.RxWorker;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.androidnetworking.error.ANError;
import com.miratia.app.ReaderApp;
import com.miratia.app.models.ReadingLog;
import com.miratia.app.network.NetworkComponent2;
import com.miratia.app.network.requests.LogRequest;
import com.miratia.app.network.requests.ReadingLogRequest;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsWorker extends RxWorker {
  private static final String ANALYTICS = "ANALYTICS";

  private final NetworkComponent2 networkComponent;

  /**
   * Takes the network component from the application object when the worker is built.
   */
  public AnalyticsWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
    super(context, workerParams);
    ReaderApp app = ReaderApp.get(context);
    networkComponent = app.getNetworkComponent();
  }

  public static void sync(@NonNull Context context) {
    // Use a single worker and keep the existing one.
    Constraints constraints = new Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build();
    OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(AnalyticsWorker.class)
        .setConstraints(constraints)
        .addTag(ANALYTICS)
        .build();
    // With KEEP, a call made while this work is pending or running is ignored, so many sends in a
    // row schedule a single upload.
    WorkManager.getInstance(context)
        .enqueueUniqueWork(ANALYTICS, ExistingWorkPolicy.KEEP, request);
  }

  @NonNull
  @Override
  public Single<Result> createWork() {
    // concatWith starts the reading logs only after every generic event has completed. An error in
    // either stage skips the rest and returns retry, leaving unsent rows in Realm for the next
    // run.
    return sendGenericEvents()
        .concatWith(sendReadEvents())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .andThen(Single.just(Result.success()))
        .onErrorReturn(t -> Result.retry());
  }

  /**
   * Fetches all generic rows, flattens them into single events, and removes each row as soon as
   * its own upload completes.
   */
  private Completable sendGenericEvents() {
    EventRepository eventRepository = new EventRepository();
    return eventRepository
        .getAllGenericEvents()
        .flatMap(Observable::fromIterable)
        .flatMap(event -> sendEvent(networkComponent, event))
        .flatMapCompletable(eventRepository::remove);
  }

  private Completable sendReadEvents() {
    EventRepository eventRepository = new EventRepository();
    return eventRepository
        .getAllReadEvents()
        .flatMap(Observable::fromIterable)
        .flatMap(event -> sendEvent(networkComponent, event))
        .flatMapCompletable(eventRepository::remove);
  }

  // logPageReadEvent
  private Observable<com.miratia.app.models.Event> sendEvent(NetworkComponent2 networkComponent, ReadingLog event) {
    // Wraps the single log in a list because the endpoint takes a batch, then re-emits the event
    // so the caller can delete it by id.
    return Observable.fromCallable(() -> {
      List<ReadingLogRequest> readingLogRequests = new ArrayList<>();
      ReadingLogRequest readingLogRequest = new ReadingLogRequest(event);
      readingLogRequests.add(readingLogRequest);
      return readingLogRequests;
    })
        .flatMapCompletable(readingLogRequests ->  networkComponent.getAnalyticsAPI().logPageReadEvent(readingLogRequests))
        // A 403 response counts as sent, so the event is still removed
        .onErrorComplete(t -> t instanceof ANError && ((ANError) t).getErrorCode() == 403)
        .andThen(Observable.fromCallable(() -> event));
  }

  // logGenericEvent
  private Observable<com.miratia.app.models.Event> sendEvent(NetworkComponent2 networkComponent, SerializedEvent event) {
    // Uses the same one-element batch as the reading-log overload, but builds a LogRequest from
    // the stored row and posts it to the generic-event endpoint.
    return Observable.fromCallable(() -> {
      List<LogRequest> logRequests = new ArrayList<>();
      LogRequest readingLogRequest = new LogRequest(event);
      logRequests.add(readingLogRequest);
      return logRequests;
    })
        .flatMapCompletable(logRequests ->  networkComponent.getAnalyticsAPI().logGenericEvent(logRequests))
        // A 403 response counts as sent, so the event is still removed
        .onErrorComplete(t -> t instanceof ANError && ((ANError) t).getErrorCode() == 403)
        .andThen(Observable.fromCallable(() -> event));
  }
}
