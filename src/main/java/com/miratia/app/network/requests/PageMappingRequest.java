/*
 * Carries an int book id with the paging values paginationPageNumber and paginationPageSize. In
 * PhysicalPageMapRequest, by contrast, the id is a string under the key bookid.
 */
package com.miratia.app.network.requests;

/**
 * Model for the pages mapping API
 */
@SuppressWarnings("WeakerAccess")
public class PageMappingRequest {
    public int bookId;
    public int paginationPageNumber;
    public int paginationPageSize;

    public PageMappingRequest(int bookId, int paginationPageNumber, int paginationPageSize) {
        this.bookId = bookId;
        this.paginationPageNumber = paginationPageNumber;
        this.paginationPageSize = paginationPageSize;
    }
}
