/*
 * Stand-in for the game-center SDK's order query of the pay wait page (items). The stand-in has no
 * order service: it queries nothing.
 */
package com.xiaomi.gamecenter.sdk.ui.actlayout;

class PropsOrderQueryThread extends Thread {
    PropsOrderQueryThread(String payType, String appOrderId, String cpUserInfo) {
    }
}
