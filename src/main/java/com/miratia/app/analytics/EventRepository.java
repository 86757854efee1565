/*
 * Stores analytics events in Realm as JSON rows tagged with a type, reads them back in ascending
 * id order, and deletes them by id after they are sent. Each method opens and closes its own Realm
 * instance inside a deferred callable, so the work runs on whichever thread subscribes.
 */
package com.miratia.app.analytics;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.miratia.app.models.ReadingLog;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.realm.Realm;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class EventRepository {

  private final ObjectMapper objectMapper = new ObjectMapper();

  public Observable<com.miratia.app.models.Event> add(ReadingLog event) {
    // Reading logs and generic events share one table, and the type tag is what the two getAll
    // methods filter on.
    return add(ReadingLog.TYPE, event);
  }

  public Observable<com.miratia.app.models.Event> add(Event event) {
    return add(com.miratia.app.analytics.Event.TYPE, event);
  }

  private Observable<com.miratia.app.models.Event> add(String type, Object object) {
    return Observable.fromCallable(() -> {
      try (Realm realm = Realm.getDefaultInstance()) {
        realm.beginTransaction();

        // The next id is the current maximum plus one: rows 0, 1 and 4 give 5, and an empty table
        // starts at 0, so ids can be reused after every row is removed.
        Number maxId = realm.where(SerializedEvent.class).max(SerializedEvent.ID);
        long nextId = (maxId == null) ? 0 : maxId.longValue() + 1;

        SerializedEvent serializedEvent = new SerializedEvent();
        serializedEvent.setId(nextId);
        serializedEvent.setType(type);
        serializedEvent.setBody(objectMapper.writeValueAsString(object));

        realm.copyToRealm(serializedEvent);

        realm.commitTransaction();

        return serializedEvent;
      }
    });
  }

  public Completable remove(com.miratia.app.models.Event event) {
    return Completable.fromAction(() -> {
      try (Realm realm = Realm.getDefaultInstance()) {
        realm.beginTransaction();
        // Matches on the primary key, so at most one row is deleted; an id that is no longer
        // stored deletes nothing.
        realm.where(SerializedEvent.class)
            .equalTo(SerializedEvent.ID, event.getId())
            .findAll()
            .deleteAllFromRealm();
        realm.commitTransaction();
      }
    });
  }

  public Completable remove(List<com.miratia.app.models.Event> events) {
    return Completable.fromAction(() -> {
      try (Realm realm = Realm.getDefaultInstance()) {
        // All deletions share one transaction and commit together.
        realm.beginTransaction();
        for (com.miratia.app.models.Event event : events) {
          realm.where(SerializedEvent.class)
          .equalTo(SerializedEvent.ID, event.getId())
          .findAll()
          .deleteAllFromRealm();
        }
        realm.commitTransaction();
      }
    });
  }

  public Observable<List<ReadingLog>> getAllReadEvents() {
    return Observable.fromCallable(() -> {
      try (Realm realm = Realm.getDefaultInstance()) {
        realm.beginTransaction();

        List<SerializedEvent> realmEvents = realm.where(SerializedEvent.class)
            .equalTo(SerializedEvent.TYPE, ReadingLog.TYPE)
            .sort(SerializedEvent.ID, Sort.ASCENDING)
            .findAll();
        // copyFromRealm detaches the rows so they stay readable after the try block closes the
        // Realm.
        realmEvents = realm.copyFromRealm(realmEvents);

        realm.commitTransaction();

        ArrayList<ReadingLog> events = new ArrayList<>(realmEvents.size());
        for (SerializedEvent realmEvent : realmEvents) {
          ReadingLog event = objectMapper.readValue(realmEvent.getBody(), ReadingLog.class);
          // The row id is set on each log so remove can match it back to its row.
          event.setId(realmEvent.getId());
          events.add(event);
        }

        return events;
      }
    });
  }

  public Observable<List<SerializedEvent>> getAllGenericEvents() {
    return Observable.fromCallable(() -> {
      try (Realm realm = Realm.getDefaultInstance()) {
        realm.beginTransaction();

        List<SerializedEvent> realmEvents = realm.where(SerializedEvent.class)
            .equalTo(SerializedEvent.TYPE, com.miratia.app.analytics.Event.TYPE)
            .sort(SerializedEvent.ID, Sort.ASCENDING)
            .findAll();
        realmEvents = realm.copyFromRealm(realmEvents);

        realm.commitTransaction();

        return realmEvents;
      }
    });
  }
}
