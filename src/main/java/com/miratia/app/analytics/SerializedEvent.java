/*
 * A Realm row holding one queued event: a primary-key id, a type tag that separates generic events
 * from reading logs, and the JSON body. The public getters and setters go through the realmGet$
 * and realmSet$ accessors, so on a managed proxy instance they reach the database rather than the
 * plain fields. TYPE and ID are the field names used in queries.
 */
package com.miratia.app.analytics;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.com_miratia_app_analytics_SerializedEventRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

@RealmClass
public class SerializedEvent implements RealmModel, com.miratia.app.models.Event,
    com_miratia_app_analytics_SerializedEventRealmProxyInterface {
  public static final String TYPE = "type";
  public static final String ID = "id";

  @PrimaryKey
  private long id;

  private String type;
  private String body;

  public SerializedEvent() {
    // Only a Realm proxy subclass passes this check; a plain instance built with new skips it.
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
  }

  @Override
  public long getId() {
    return realmGet$id();
  }

  @Override
  public void setId(long id) {
    realmSet$id(id);
  }

  public String getType() {
    return realmGet$type();
  }

  public void setType(String type) {
    realmSet$type(type);
  }

  public String getBody() {
    return realmGet$body();
  }

  public void setBody(String body) {
    realmSet$body(body);
  }

  @Override
  public String realmGet$body() {
    return body;
  }

  @Override
  public long realmGet$id() {
    return id;
  }

  @Override
  public String realmGet$type() {
    return type;
  }

  @Override
  public void realmSet$body(String body) {
    this.body = body;
  }

  @Override
  public void realmSet$id(long id) {
    this.id = id;
  }

  @Override
  public void realmSet$type(String type) {
    this.type = type;
  }
}
