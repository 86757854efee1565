/*
 * Asks for the annotations of one book, held as a list of objects that each carry a book
 * identifier.
 */
package com.miratia.app.network.requests;

import java.util.ArrayList;
import java.util.List;

/**
 * API model for a get annotation
 */
public class GetAnnotationsRequest {

	/**
	 * Capacity 1 because the constructor adds just one Book.
	 */
	private final List<Book> books = new ArrayList<>(1);

	public GetAnnotationsRequest(String book) {
		books.add(new Book(book));
	}

	public List<Book> getIds() {
		return books;
	}

	public static class Book {
		public String book;

		public Book(String book) {
			this.book = book;
		}
	}
}
