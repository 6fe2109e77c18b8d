/*
 * Decides whether a URL answers a plain GET with HTTP 200, using the HttpClient returned by a.a().
 */
package unnamed;

import cn.com.evteria.basetool.io.a;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class UrlChecker {
    public static boolean checkUrlReachable(String url) {
        boolean isReachable = false;

        HttpClient httpClient = a.a();
        HttpGet httpRequest = new HttpGet(url);
        try {
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            // Only an exact 200 counts; redirects, other 2xx codes and any exception from execute
            // all give false.
            if (statusCode == 200) {
                isReachable = true;
            }
        } catch (Exception e) {
        }
        return isReachable;
    }
}
