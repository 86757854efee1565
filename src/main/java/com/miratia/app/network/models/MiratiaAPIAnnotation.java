/*
 * Plain data holder for one annotation in API form, filled field by field by the annotation
 * request builders and written out as JSON.
 */
package com.miratia.app.network.models;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Null fields are dropped from the JSON, so unset optional parts are absent rather than null; the
 * primitive time is always written.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@SuppressWarnings("WeakerAccess")
public class MiratiaAPIAnnotation {
    public String id;
    public Integer version;
    public String user;
    public long time;
    public String bookType;
    public String book;
    public Integer page;
    public String startPos;
    public String endPos;
    public String startPosAdobe;
    public String endPosAdobe;
    public String startPosCfi;
    public String endPosCfi;
    public String rmsdkStartPosCfi;
    public String rmsdkEndPosCfi;
    public String noteText;
    public String noteType;
    public String excerpt;
    public String colour;
    public Boolean publicFlag;
    public String sharingData;
    public String emailTo;
    public String shareWith;
}
