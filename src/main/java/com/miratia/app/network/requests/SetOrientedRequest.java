/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.miratia.app.network.requests;

@SuppressWarnings("unused")
public class SetOrientedRequest {
	
}
