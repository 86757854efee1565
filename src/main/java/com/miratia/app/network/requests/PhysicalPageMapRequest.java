/*
 * Uses the same paging values as PageMappingRequest, but the book id is a string under the
 * lowercase key bookid, so ids need not be numeric.
 */
package com.miratia.app.network.requests;

/**
 * Model for the physical pages mapping API
 */
@SuppressWarnings("unused")
public class PhysicalPageMapRequest {
	public String bookid;
	public int paginationPageNumber;
	public int paginationPageSize;

	public PhysicalPageMapRequest(String bookid, int paginationPageNumber, int paginationPageSize) {
		this.bookid = bookid;
		this.paginationPageNumber = paginationPageNumber;
		this.paginationPageSize = paginationPageSize;
	}
}
