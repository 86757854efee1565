package com.miratia.app.network.responses;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A single page mapping item
 */
public class PageMappingResponse {
    /**
     * Keys are capitalised in the JSON, so the property names are given explicitly.
     */
    @JsonProperty("Cfi")
    public String cfi;
    @JsonProperty("Name")
    public String name;
}
