/*
 * Login payload written in the order username, password, auth. auth is computed once in the
 * constructor from username and password, so later edits to either public field leave auth
 * unchanged.
 */
package com.miratia.app.network.requests;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.miratia.app.security.Authenticator;

/**
 * API model for the login request
 */
@JsonPropertyOrder({"username", "password", "auth"})
public class LoginRequest {
	public String username;
	public String password;
	public String auth;
	
	public LoginRequest(String username, String password) {
		this.username = username;
		this.password = password;
		this.auth = Authenticator.getPasswordAuth(username, password);
	}
}
