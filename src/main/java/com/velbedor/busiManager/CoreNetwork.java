/*
 * Sends HTTP requests to the one URL given at construction and returns the response body as a
 * string, or null on any failure. The request objects and a single DefaultHttpClient are created
 * lazily on the first call that needs them, then kept in fields and reused by every later call.
 * Both post variants and get follow the same path: set the Accept header, execute, check for
 * status 200, then decode the body with Constants.ENCODING. Any other status, or any exception,
 * yields null, and release is called for non-200 responses.
 */
package com.velbedor.busiManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import com.velbedor.busiManager.utl.Constants;

/**
 * Simple HTTP client for a single URL; returns the response body or null on failure.
 */
public class CoreNetwork {

    /**
     * Fixed for the life of the object and shared by the POST and GET requests.
     */
    private String mUrl;
    /**
     * Built on first post and reused afterwards; each post replaces the entity from the previous
     * call.
     */
    private HttpPost mRequestPost;
    private HttpGet mRequestGet;
    /**
     * Shared by post and get, and created by whichever of them runs first.
     */
    private HttpClient mHttpClient;

    public CoreNetwork(String url) {
        mUrl = url;
    }

    public String post(String buffIn) {
        String buff = null;

        // A null body returns null before any object is created or any request is sent.
        if (buffIn == null) {
            return buff;
        }

        if (mRequestPost == null) {
            mRequestPost = new HttpPost(mUrl);
        }

        if (mHttpClient == null) {
            mHttpClient = new DefaultHttpClient();
        }

        StringEntity se = null;
        try {
            // Encodes the body in Constants.ENCODING; an unsupported charset makes the method
            // return null.
            se = new StringEntity(buffIn, Constants.ENCODING);
        } catch (java.nio.charset.UnsupportedCharsetException e) {
            e.printStackTrace();

            return buff;
        }

        mRequestPost.setEntity(se);
        // setHeader replaces any existing Accept header, so reusing the request never stacks
        // duplicate headers.
        mRequestPost.setHeader("Accept", "application/json");

		HttpResponse resp=null;
		try {
			// Blocks until a response arrives; protocol and I/O errors are printed and turned into
			// a null result.
			resp = mHttpClient.execute(mRequestPost);
		} catch (ClientProtocolException cpe) {
			cpe.printStackTrace();

			return buff;
		} catch (IOException e) {
			e.printStackTrace();

			return buff;
		}

        // Only exactly 200 counts as success, so 201 or 204 also return null; release drains the
        // body so the client can reuse the connection.
        if (resp.getStatusLine().getStatusCode() != 200) {
			release(resp);
			return buff;
		}

		try {
			// On 200 the body is read fully here; if reading fails, buff stays null and null is
			// returned.
			buff = EntityUtils.toString(resp.getEntity(), Constants.ENCODING);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return buff;

    }

    /**
     * Same flow as the string variant, except the caller's form entity is attached as is.
     */
    public String post(UrlEncodedFormEntity entity) {
        String buff = null;

        if (entity == null) {
            return buff;
        }

        if (mRequestPost == null) {
            mRequestPost = new HttpPost(mUrl);
        }

        if (mHttpClient == null) {
            mHttpClient = new DefaultHttpClient();
        }

        mRequestPost.setEntity(entity);
        mRequestPost.setHeader("Accept", "application/json");

        HttpResponse resp = null;
        try {
            resp = mHttpClient.execute(mRequestPost);
        } catch (ClientProtocolException cpe) {
            cpe.printStackTrace();

            return buff;
        } catch (IOException e) {
            e.printStackTrace();

            return buff;
        }

        if (resp.getStatusLine().getStatusCode() != 200) {
            release(resp);
            return buff;
        }

        try {
            buff = EntityUtils.toString(resp.getEntity(), Constants.ENCODING);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return buff;

    }

    /**
     * Sends no body, so there is no null-input check; the status handling matches post, with the
     * 200 branch tested first.
     */
    public String get() {
        String buff = null;

        if (mRequestGet == null) {
            mRequestGet = new HttpGet(mUrl);
        }

        if (mHttpClient == null) {
            mHttpClient = new DefaultHttpClient();
        }

        mRequestGet.setHeader("Accept", "application/json");

        HttpResponse resp = null;
        try {
            resp = mHttpClient.execute(mRequestGet);
        } catch (ClientProtocolException cpe) {
            cpe.printStackTrace();

            return buff;
        } catch (IOException e) {
            e.printStackTrace();

            return buff;
        }

        if (resp.getStatusLine().getStatusCode() == 200) {
            try {
				buff = EntityUtils.toString(resp.getEntity(),
						Constants.ENCODING);
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            release(resp);
        }

        return buff;
    }

    /**
     * A response may carry no entity, hence the null check; consumeContent reads what remains, and
     * any IOException is only printed.
     */
    private static void release(HttpResponse resp) {
        HttpEntity entity = resp.getEntity();
        if (entity != null) {
            try {
                entity.consumeContent();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
