// Stand-in for Fast Android Networking's Jackson parser factory, handing on to Jackson.
package com.jacksonandroidnetworking;

import com.androidnetworking.interfaces.Parser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JacksonParserFactory implements Parser.Factory {

    private final ObjectMapper mapper = new ObjectMapper();

    @Override
    public <T> T fromJson(String json, Class<T> type) throws IOException {
        return mapper.readValue(json, type);
    }

    @Override
    public <T> List<T> listFromJson(String json, Class<T> type) throws IOException {
        return mapper.readValue(json, mapper.getTypeFactory().constructCollectionType(List.class, type));
    }

    @Override
    public String toJson(Object value) throws IOException {
        return mapper.writeValueAsString(value);
    }

    @Override
    public Map<String, String> toFields(Object value) {
        return mapper.convertValue(value, new TypeReference<LinkedHashMap<String, String>>() {});
    }
}
