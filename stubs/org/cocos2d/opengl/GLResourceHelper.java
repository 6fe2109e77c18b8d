// Stand-in for the org.cocos2d engine: runs a task on the frame loop's thread (the main Looper), gl being null.
package org.cocos2d.opengl;

import android.os.Handler;
import android.os.Looper;

import javax.microedition.khronos.opengles.GL10;

public class GLResourceHelper {
    private static final GLResourceHelper shared = new GLResourceHelper();

    public interface GLResorceTask {
        void perform(GL10 gl);
    }

    public static GLResourceHelper sharedHelper() {
        return shared;
    }

    public void perform(GLResorceTask task) {
        new Handler(Looper.getMainLooper()).post(() -> task.perform(null));
    }
}
