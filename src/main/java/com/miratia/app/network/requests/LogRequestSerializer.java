/*
 * Writes a LogRequest as its raw body string with no quoting or escaping, so the event text
 * becomes the JSON value verbatim.
 */
package com.miratia.app.network.requests;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class LogRequestSerializer extends JsonSerializer<LogRequest> {
	@Override
	public void serialize(LogRequest value, JsonGenerator gen, SerializerProvider serializers)
		throws IOException {

		gen.writeRawValue(value.getBody());
	}
}
