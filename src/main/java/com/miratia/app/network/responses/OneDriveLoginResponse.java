package com.miratia.app.network.responses;

/**
 * Three login outcomes: success, login needed, or session error.
 */
public enum OneDriveLoginResponse {
    OK,
    LOGIN_REQUIRED,
    SESSION_ERROR
}
