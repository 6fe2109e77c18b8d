/*
 * Stand-in for the game-center SDK's order query of the pay wait page. The stand-in has no order
 * service: it queries nothing.
 */
package com.xiaomi.gamecenter.sdk.ui.actlayout;

class OrderQueryThread extends Thread {
    OrderQueryThread(String payType, String appOrderId, String cpUserInfo) {
    }
}
