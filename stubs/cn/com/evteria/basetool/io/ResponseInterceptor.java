/*
 * Stand-in for the game-center SDK's basetool response interceptor: leaves the response as it is.
 */
package cn.com.evteria.basetool.io;

import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;

public class ResponseInterceptor implements HttpResponseInterceptor {
    public void process(HttpResponse response, HttpContext context) {
    }
}
