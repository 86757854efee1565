package com.miratia.app.network.requests;

/**
 * API model for a new account, sent as a form body
 */
public class NewAccountRequest {
	public String fullname;
	public String email;
	public String password;
	public String passwordConfirmation;
}
