/*
 * Contract for a book object that stores its book URI, ACSM URI and fulfillment id.
 */
package com.adobe.rm;

public interface RMBook {

    void setBookURI(String bookURI);

    void setACSMURI(String acsmURI);

    void setFulfillmentId(String fulfillmentID);

    String getBookURI();

    String getACSMURI();

    String getFulfillmentId();
}
