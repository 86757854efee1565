/*
 * Contract for a screen that can start a login request for a note.
 */
package com.miratia.app.onedrive;

public interface OneNoteActivity {

    void loginRequest(OneNote note);
}
