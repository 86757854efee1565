package com.miratia.app.network.requests;

/**
 * API model for the email change
 */
public class EmailResetRequest {
	public String email;
	
	/**
	 * The body is a single email field, with the value passed through unchanged.
	 */
	public EmailResetRequest(String email) {
		this.email = email;
	}
}
