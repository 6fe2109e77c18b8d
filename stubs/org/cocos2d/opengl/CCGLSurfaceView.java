// Stand-in for the org.cocos2d engine: the game's view; it draws nothing and hands its touches to the running scene.
package org.cocos2d.opengl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

public class CCGLSurfaceView extends View {
    private CCMenu claimed;

    public CCGLSurfaceView(Context context) {
        super(context);
    }

    // Menus first (by priority, then top to bottom): the one whose Began returns true gets the rest of the
    // gesture and nothing else does. Otherwise every touch-enabled layer, top to bottom, until one returns true.
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        CCScene scene = CCDirector.sharedDirector().getRunningScene();
        int a = e.getActionMasked();
        if (a == MotionEvent.ACTION_DOWN) claimed = null;
        if (scene == null) return true;
        List<CCLayer> layers = new ArrayList<>();
        collect(scene, layers);
        Collections.reverse(layers);
        if (claimed != null) {
            CCMenu m = claimed;
            if (a == MotionEvent.ACTION_UP || a == MotionEvent.ACTION_POINTER_UP || a == MotionEvent.ACTION_CANCEL) claimed = null;
            if (!layers.contains(m)) m.ccTouchesCancelled(e);
            else if (a != MotionEvent.ACTION_POINTER_DOWN) deliver(m, a, e);
            return true;
        }
        if (a == MotionEvent.ACTION_DOWN || a == MotionEvent.ACTION_POINTER_DOWN) {
            List<CCMenu> menus = new ArrayList<>();
            for (CCLayer l : layers) if (l instanceof CCMenu && shown(l)) menus.add((CCMenu) l);
            menus.sort((x, y) -> Integer.compare(x.getPriority(), y.getPriority()));
            for (CCMenu m : menus) {
                if (m.isRunning() && m.isTouchEnabled() && m.ccTouchesBegan(e)) {
                    claimed = m;
                    return true;
                }
            }
        }
        for (CCLayer l : layers)
            if (!(l instanceof CCMenu) && l.isRunning() && l.isTouchEnabled() && deliver(l, a, e)) break;
        return true;
    }

    private static boolean deliver(CCLayer l, int a, MotionEvent e) {
        switch (a) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_POINTER_DOWN:
            return l.ccTouchesBegan(e);
        case MotionEvent.ACTION_MOVE:
            return l.ccTouchesMoved(e);
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_UP:
            return l.ccTouchesEnded(e);
        case MotionEvent.ACTION_CANCEL:
            return l.ccTouchesCancelled(e);
        default:
            return false;
        }
    }

    // touch-enabled running layers in drawing order (children with z < 0, the node, the other children)
    private static void collect(CCNode n, List<CCLayer> out) {
        List<CCNode> kids = new ArrayList<>(n.getChildren());
        int i = 0;
        for (; i < kids.size() && kids.get(i).getZOrder() < 0; i++) collect(kids.get(i), out);
        if (n instanceof CCLayer && n.isRunning() && ((CCLayer) n).isTouchEnabled()) out.add((CCLayer) n);
        for (; i < kids.size(); i++) collect(kids.get(i), out);
    }

    private static boolean shown(CCNode n) {
        for (; n != null; n = n.getParent()) if (!n.getVisible()) return false;
        return true;
    }
}
