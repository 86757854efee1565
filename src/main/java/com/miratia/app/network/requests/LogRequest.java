/*
 * Carries an already-serialized analytics event. LogRequestSerializer writes its body into the
 * output unchanged, so the body text itself must be valid JSON.
 */
package com.miratia.app.network.requests;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.miratia.app.analytics.SerializedEvent;

/**
 * Model used to send data to Miratia log
 */
@JsonSerialize(using = LogRequestSerializer.class)
public class LogRequest {
	private final SerializedEvent serializedEvent;

	public LogRequest(SerializedEvent serializedEvent) {
		this.serializedEvent = serializedEvent;
	}

	public String getBody() {
		return serializedEvent.getBody();
	}
}
