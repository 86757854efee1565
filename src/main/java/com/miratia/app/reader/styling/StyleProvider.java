/*
 * Collects style properties in insertion order; addStyleProperty returns this so calls can be
 * chained.
 */
package com.miratia.app.reader.styling;

import java.util.ArrayList;
import java.util.List;

public class StyleProvider {

    private List<StyleProperty> styleProperties;

    public StyleProvider() {
        styleProperties = new ArrayList<>();
    }

    /**
     * Returns the internal list itself, so changes made by callers affect this provider.
     */
    public List<StyleProperty> getStyleProperties() {
        return styleProperties;
    }

    public StyleProvider addStyleProperty(StyleProperty styleProperty) {
        styleProperties.add(styleProperty);
        return this;
    }
}
