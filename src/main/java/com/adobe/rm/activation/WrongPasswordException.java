/*
 * Checked exception that marks a rejected deauthorization password.
 */
package com.adobe.rm.activation;

public class WrongPasswordException extends Exception {
    public WrongPasswordException(String message){
        super(message);
    }
}
