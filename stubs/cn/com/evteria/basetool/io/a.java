/*
 * Stand-in for the game-center SDK's basetool HttpClient holder `a`: a() gives a client from
 * HttpClientFactory; a(Context) is its set-up call, with nothing to set up in the stand-in.
 */
package cn.com.evteria.basetool.io;

import android.content.Context;

import org.apache.http.client.HttpClient;

public class a {
    public static HttpClient a() {
        return HttpClientFactory.create();
    }

    public static void a(Context context) {
    }
}
