// Stand-in for the org.cocos2d engine: the scene stack and the frame loop (a Handler on the main Looper).
package org.cocos2d.nodes;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.ArrayList;

import org.cocos2d.layers.CCScene;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCDirector {
    public static Activity theApp;
    private static final CCDirector shared = new CCDirector();
    private final ArrayList<CCScene> scenes = new ArrayList<>();
    private final Runnable frame = this::frame;
    private volatile CCScene running;
    private CCScene next;
    private boolean cleanupOld;
    private View view;
    private Handler handler;
    private long interval = 16, last;
    private volatile boolean paused;

    public static CCDirector sharedDirector() {
        return shared;
    }

    public void attachInView(View v) {
        view = v;
        theApp = (Activity) v.getContext();
    }

    public Activity getActivity() {
        return theApp;
    }

    public void setAnimationInterval(double seconds) {
        interval = Math.max(1, Math.round(seconds * 1000));
    }

    public CGSize winSize() {
        if (view != null && view.getWidth() > 0) return CGSize.make(view.getWidth(), view.getHeight());
        DisplayMetrics m = (theApp != null ? theApp.getResources() : Resources.getSystem()).getDisplayMetrics();
        return CGSize.make(m.widthPixels, m.heightPixels);
    }

    // view coordinates (origin top-left) -> GL coordinates (origin bottom-left)
    public CGPoint convertToGL(CGPoint p) {
        return CGPoint.make(p.x, winSize().height - p.y);
    }

    public CCScene getRunningScene() {
        return running;
    }

    // Scene changes may come from any thread; they take effect at the start of the next frame.
    public synchronized void runWithScene(CCScene s) {
        scenes.clear();
        scenes.add(s);
        setNext(s, true);
        if (handler != null) handler.removeCallbacks(frame);
        handler = new Handler(Looper.getMainLooper());
        last = SystemClock.uptimeMillis();
        handler.post(frame);
    }

    public synchronized void replaceScene(CCScene s) {
        if (!scenes.isEmpty()) scenes.remove(scenes.size() - 1);
        scenes.add(s);
        setNext(s, true);
    }

    public synchronized void pushScene(CCScene s) {
        scenes.add(s);
        setNext(s, false);
    }

    // returns the scene that is shown again
    public synchronized CCScene popScene() {
        if (!scenes.isEmpty()) scenes.remove(scenes.size() - 1);
        if (scenes.isEmpty()) {
            end();
            return null;
        }
        CCScene s = scenes.get(scenes.size() - 1);
        setNext(s, true);
        return s;
    }

    private void setNext(CCScene s, boolean cleanup) {
        next = s;
        cleanupOld = cleanup;
    }

    private void frame() {
        handler.postDelayed(frame, interval);
        long now = SystemClock.uptimeMillis();
        float dt = (now - last) / 1000f;
        last = now;
        CCScene s;
        boolean cleanup;
        synchronized (this) {
            s = next;
            cleanup = cleanupOld;
            next = null;
        }
        if (s != null && s != running) {
            CCScene old = running;
            if (old != null) {
                old.onExit();
                if (cleanup) old.cleanup();
            }
            running = s;
            s.onEnter();
        }
        if (running != null && !paused) ((CCNode) running).tick(dt);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        last = SystemClock.uptimeMillis();
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public synchronized void end() {
        if (handler != null) handler.removeCallbacks(frame);
        if (running != null) {
            running.onExit();
            running.cleanup();
        }
        running = next = null;
        scenes.clear();
    }
}
