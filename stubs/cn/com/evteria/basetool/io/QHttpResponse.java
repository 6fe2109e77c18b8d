/*
 * Stand-in for the game-center SDK's basetool HTTP response: status code and body bytes.
 */
package cn.com.evteria.basetool.io;

public class QHttpResponse {
    public int statusCode;
    public byte[] body;
}
