/*
 * Sends one HTTP request described by a QHttpRequest through Apache HttpClient and returns a
 * QHttpResponse only for a 200 reply, otherwise null. sendRequest checks the active network, then
 * calls executeRequest, which builds the GET or POST with buildRequest, creates a client with
 * createClient and runs it. Network errors come back through a ValueHolder rather than as thrown
 * exceptions. On a WAP connection the request may be redirected: buildRequest can rewrite the URL
 * to a fixed gateway with toInternalUrl and keep the real host in an X-Online-Host header, and
 * createClient may set a default proxy.
 */
package cn.com.evteria.basetool.io;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.com.evteria.basetool.log.Logger;

import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.Iterator;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import unnamed.NetworkUtils;
import unnamed.Pair;
import unnamed.ValueHolder;

public final class HttpExecutor {
    /**
     * Returns null when there is no active network, when it is not connected, on a host-lookup or
     * timeout error, or when executeRequest yields nothing; otherwise it returns the 200 response.
     * The ValueHolder starts empty and is filled only by executeRequest's catch blocks, so reading
     * it after the call tells which failure happened.
     */
    public static QHttpResponse sendRequest(Context context, QHttpRequest request) {
        ValueHolder errorHolder = new ValueHolder(null);
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() == null) {
            return null;
        }
        boolean connected = connectivityManager.getActiveNetworkInfo().isConnected();
        if (connected) {
            // a single attempt; any network error ends it
            for (int i = 0; i < 0 + 1; ++i) {
                QHttpResponse response = executeRequest(context, request, errorHolder);
                if ((errorHolder.getValue() instanceof SocketTimeoutException)) {
                    return null;
                }
                if ((errorHolder.getValue() instanceof UnknownHostException)) {
                    return null;
                }
                if (response == null) {
                    return null;
                }
                // executeRequest already returns null for any status other than 200, so a non-null
                // response here always carries 200.
                if ((response != null) && (response.statusCode == 200)) {
                    return response;
                }
            }
        }
        return null;
    }

    /**
     * Performs one request and fills the response only for status 200. It returns null for a
     * missing status line, for any other status, or for any exception. Host-lookup and timeout
     * exceptions are stored in errorHolder for sendRequest; other exceptions are only printed.
     */
    private static QHttpResponse executeRequest(Context context, QHttpRequest request, ValueHolder errorHolder) {
        boolean useProxy = true;
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (networkInfo == null) {
            return null;
        }
        int networkType = networkInfo.getType();
        QHttpResponse response = null;
        try {
            boolean isWap = NetworkUtils.isWapProxy(context);
            response = new QHttpResponse();
            // The last argument is true off Wi-Fi, which lets buildRequest apply the gateway URL
            // rewrite only on mobile data.
            HttpRequestBase httpRequest = buildRequest(context, request, isWap, 1 != networkType);
            HttpClient httpClient;
            // type 1 is Wi-Fi, which never goes through a carrier proxy
            if (1 == networkType)
                useProxy = false;
            httpClient = createClient(context, useProxy);
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            StatusLine statusLine = httpResponse.getStatusLine();
            if (statusLine == null) {
                return null;
            }
            if (MiCommplatform.getInstance().isDebugMode())
                Logger.log("MiGameSDK", "Http Response Code " + String.valueOf(statusLine.getStatusCode()));
            if (statusLine.getStatusCode() != 200) {
                return null;
            }
            response.statusCode = statusLine.getStatusCode();
            // The whole entity body is read into memory as a byte array.
            response.body = EntityUtils.toByteArray(httpResponse.getEntity());
            return response;
        } catch (UnknownHostException unknownHostException) {
            errorHolder.setValue(unknownHostException);
            return null;
        } catch (SocketTimeoutException socketTimeoutException) {
            errorHolder.setValue(socketTimeoutException);
            return null;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the host part of the URL, or null when the URL has none; URI.create throws
     * IllegalArgumentException for a malformed URL.
     */
    public static String extractHost(String url) {
        return URI.create(url).getHost();
    }

    /**
     * Builds a client from HttpClientFactory and sets a fixed default proxy only when useProxy is
     * true and NetworkUtils.isCtwap reports true. The request and response interceptors are added
     * on every call.
     */
    public static HttpClient createClient(Context context, boolean useProxy) {
        DefaultHttpClient client = HttpClientFactory.create();
        if ((useProxy) && (NetworkUtils.isCtwap(context)))
            client.getParams().setParameter("http.route.default-proxy", new HttpHost("10.0.0.200", 80));
        client.addRequestInterceptor(new RequestInterceptor());
        client.addResponseInterceptor(new ResponseInterceptor());
        return client;
    }

    /**
     * Picks POST when the request has a non-empty body, else GET. Example: a 10-byte body gives an
     * HttpPost with that body and request.contentType as Content-Type; a null or zero-length body
     * gives an HttpGet. Caller headers are set last, so a caller header with the same name,
     * including X-Online-Host, replaces the one set here.
     */
    public static HttpRequestBase buildRequest(Context context, QHttpRequest request, boolean isWap, boolean notWifi) {
        HttpRequestBase httpRequest;
        String url = request.url;
        // The rewrite needs all four conditions: not on Wi-Fi, a non-https URL, isChinaMobile or
        // isChinaUnicom true, and a WAP proxy. An https URL always keeps its original address.
        if ((notWifi) && (!(request.url.startsWith("https"))) && ((NetworkUtils.isChinaMobile(context)) || (NetworkUtils.isChinaUnicom(context))) && (isWap))
            url = toInternalUrl(request.url);
        if ((request.body != null) && (request.body.length > 0)) {
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(new ByteArrayEntity(request.body));
            httpPost.setHeader("Content-Type", request.contentType);
            httpRequest = httpPost;
        } else {
            httpRequest = new HttpGet(url);
        }
        if (isWap)
            ((HttpRequestBase) httpRequest).setHeader("X-Online-Host", extractHost(request.url));
        if (request.headers != null) {
            Iterator iterator = request.headers.iterator();
            while (iterator.hasNext()) {
                Pair pair = (Pair) iterator.next();
                ((HttpRequestBase) httpRequest).setHeader((String) pair.first, (String) pair.second);
            }
        }
        return httpRequest;
    }

    // rewrites the URL to go through the carrier WAP gateway
    private static final String toInternalUrl(String url) {
        String result;
        if (url.indexOf("http://10.0.0.172") > -1) {
            result = url;
        } else {
            StringBuffer buffer = new StringBuffer();
            buffer.append("http://10.0.0.172");
            URI uri = URI.create(url);
            if (uri.getPort() != -1)
                buffer.append(":" + uri.getPort());
            buffer.append(uri.getPath());
            if (uri.getQuery() != null) {
                buffer.append('?');
                buffer.append(uri.getQuery());
            }
            result = buffer.toString();
        }
        return result;
    }
}
