/*
 * Stand-in for the game-center SDK's callback that the Alipay service calls back into during a
 * pay. Nothing calls it in the stand-in.
 */
package unnamed;

import com.alipay.android.app.IRemoteServiceCallback;

class AlipayRemoteCallback extends IRemoteServiceCallback.Stub {
    AlipayRemoteCallback(AlipayPayer payer) {
    }
}
