/*
 * Gives callers a single Tracker and forwards each event to the trackers built in initialize,
 * which must be called before either send.
 */
package com.miratia.app.analytics;

import android.content.Context;

import com.miratia.app.models.MetricsRepository;
import com.miratia.app.models.ReadingLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes each event to every tracker in the list. initialize fills it with only MiratiaTracker.
 */
public class TrackingGateway implements Tracker {
  List<Tracker> trackers;
  private MetricsRepository metricsRepository;

  @Override
  public void initialize(Context context) {
    this.metricsRepository = new MetricsRepository(context);

    trackers = new ArrayList<>();

    MiratiaTracker miratiaTracker = new MiratiaTracker();
    miratiaTracker.initialize(context);
    trackers.add(miratiaTracker);
  }

  @Override
  public void send(ReadingLog event) {
    // Reading logs also update the local page-read metric before they are forwarded; generic
    // events skip this step.
    metricsRepository.pageRead();
    for (Tracker tracker : trackers) {
      tracker.send(event);
    }
  }

  @Override
  public void send(Event event) {
    for (Tracker tracker : trackers) {
      tracker.send(event);
    }
  }
}
