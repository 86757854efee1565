/*
 * Binds one page-map entry, mapping the capitalised JSON keys Cfi and Name to fields.
 */
package com.miratia.app.network.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MiratiaAPIPageMap {
    @JsonProperty("Cfi")
    public String cfi;

    @JsonProperty("Name")
    public String name;
}
