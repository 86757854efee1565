/*
 * Reader view settings serialized for the web reader. Fields are boxed types, so null can mean
 * "not set". Any field left null is dropped from the JSON, which lets a caller send only the
 * settings it changes.
 */
package com.adobe.rm.reader.readium;

import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@SuppressWarnings("ALL")
public
class ReaderViewSettings {
    public Boolean doNotUpdateView;
    public String scroll;
    public String syntheticSpread;
    public Boolean mediaOverlaysSkipSkippables;
    public Boolean mediaOverlaysEnableClick;
    public Boolean mediaOverlaysPreservePlaybackWhenScroll;
    public Boolean mediaOverlaysAutomaticPageTurn;
    public Integer pageTransition;
    public Integer fontSelection;
    public Integer columnGap;
    public Integer columnMaxWidth;
    public Integer columnMinWidth;
    public Integer fontSize;
    public String theme;
    public String background;
    public String foreground;
}
