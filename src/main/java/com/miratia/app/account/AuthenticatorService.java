/*
 * Hands the system the binder of a new Authenticator each time a client binds to this service.
 */
package com.miratia.app.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AuthenticatorService extends Service
{
    @Override
    public IBinder onBind(Intent intent)
    {
        Authenticator authenticator = new Authenticator(this);
        return authenticator.getIBinder();
    }
}
