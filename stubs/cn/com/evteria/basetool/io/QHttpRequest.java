/*
 * Stand-in for the game-center SDK's basetool HTTP request: the fields HttpExecutor reads
 * (a body makes it a POST there).
 */
package cn.com.evteria.basetool.io;

import java.util.List;

import unnamed.Pair;

public class QHttpRequest {
    public enum RequestMethod { GET, POST }

    public String url;
    public byte[] body;
    public String contentType;
    public List<Pair> headers;

    public static QHttpRequest a(String url, RequestMethod method, byte[] body, String contentType, boolean flag) {
        QHttpRequest request = new QHttpRequest();
        request.url = url;
        request.body = body;
        request.contentType = contentType;
        return request;
    }
}
