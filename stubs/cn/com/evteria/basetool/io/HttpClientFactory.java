/*
 * Stand-in for the game-center SDK's basetool HttpClient factory: a plain DefaultHttpClient.
 */
package cn.com.evteria.basetool.io;

import org.apache.http.impl.client.DefaultHttpClient;

public class HttpClientFactory {
    public static DefaultHttpClient create() {
        return new DefaultHttpClient();
    }
}
