// Stand-in for Fast Android Networking's parser hook: how bodies are read and written.
package com.androidnetworking.interfaces;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface Parser {

    interface Factory {
        <T> T fromJson(String json, Class<T> type) throws IOException;

        <T> List<T> listFromJson(String json, Class<T> type) throws IOException;

        String toJson(Object value) throws IOException;

        /**
         * The object's properties as form fields, in property order.
         */
        Map<String, String> toFields(Object value);
    }
}
