/*
 * Stand-in for the game-center SDK's basetool request interceptor: leaves the request as it is.
 */
package cn.com.evteria.basetool.io;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

public class RequestInterceptor implements HttpRequestInterceptor {
    public void process(HttpRequest request, HttpContext context) {
    }
}
