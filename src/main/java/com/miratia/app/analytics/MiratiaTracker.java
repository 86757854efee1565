/*
 * Stores each event locally through EventRepository on an IO thread, then schedules
 * AnalyticsWorker to upload pending events. initialize must run first, because both send methods
 * use the repository and the context it sets.
 */
package com.miratia.app.analytics;

import android.content.Context;

import com.miratia.app.models.ReadingLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MiratiaTracker implements Tracker {
  private EventRepository eventRepository;
  private Context context;

  @Override
  public void initialize(Context context) {
    this.context = context;
    eventRepository = new EventRepository();
  }

  @Override
  public void send(ReadingLog event) {
    eventRepository.add(event)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnComplete(() -> AnalyticsWorker.sync(context))
        .subscribe();
  }

  @Override
  public void send(Event event) {
    eventRepository.add(event)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnComplete(() -> AnalyticsWorker.sync(context))
        .subscribe();
  }
}
