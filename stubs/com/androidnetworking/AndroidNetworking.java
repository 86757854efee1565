// Stand-in for Fast Android Networking's AndroidNetworking (not served at the API the code calls):
// holds the OkHttp client and the parser factory that every Rx2ANRequest uses.
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.interfaces.Parser;

import okhttp3.OkHttpClient;

public class AndroidNetworking {

    private static OkHttpClient client;
    private static Parser.Factory parserFactory;

    public static void initialize(Context context) {
        client = new OkHttpClient();
    }

    public static void setParserFactory(Parser.Factory factory) {
        parserFactory = factory;
    }

    public static OkHttpClient getClient() {
        return client;
    }

    public static Parser.Factory getParserFactory() {
        return parserFactory;
    }
}
