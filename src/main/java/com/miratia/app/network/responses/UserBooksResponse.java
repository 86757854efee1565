/*
 * Binds a user's book list reply: user id, total count and the book entries.
 */
package com.miratia.app.network.responses;

import com.miratia.app.network.models.MiratiaAPIBook;

import java.util.List;

public class UserBooksResponse {
    public int userid;
    public int total;
    public List<MiratiaAPIBook> books;
}
