// Stand-in for the org.cocos2d engine: the node tree with its timers and actions, ticked by CCDirector's frame loop.
package org.cocos2d.nodes;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.opengl.CCCamera;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCNode {
    protected List<CCNode> children_ = new ArrayList<>();
    protected CCNode parent_;
    protected boolean visible_ = true;
    protected CCGridBase grid_;
    // layers and scenes keep their origin at their position; the anchor is only the pivot of scale and rotation
    protected boolean ignoreAnchor_;
    private final CGPoint position = CGPoint.make(0, 0), anchor = CGPoint.make(0, 0);
    private final CGSize size = CGSize.make(0, 0);
    private float scaleX = 1, scaleY = 1, rotation;
    private int tag = -1, zOrder;
    private boolean running, paused;
    private final ArrayList<CCAction> actions = new ArrayList<>();
    private final ArrayList<Timer> timers = new ArrayList<>();

    private static final class Timer {
        final Object key;
        final Method method;
        final float interval;
        float elapsed;

        Timer(Object key, Method method, float interval) {
            this.key = key;
            this.method = method;
            this.interval = interval;
        }
    }

    // --- tree ---
    public void addChild(CCNode child) {
        addChild(child, child.zOrder, child.tag);
    }

    public void addChild(CCNode child, int z) {
        addChild(child, z, child.tag);
    }

    public void addChild(CCNode child, int z, int tag) {
        if (child.parent_ != null) child.parent_.removeChild(child, false);
        child.zOrder = z;
        child.tag = tag;
        child.parent_ = this;
        int i = 0;
        while (i < children_.size() && children_.get(i).zOrder <= z) i++;
        children_.add(i, child);
        if (running) child.onEnter();
    }

    public void removeChild(CCNode child, boolean cleanup) {
        if (child == null || !children_.remove(child)) return;
        if (running) child.onExit();
        if (cleanup) child.cleanup();
        child.parent_ = null;
    }

    public void removeChildByTag(int tag, boolean cleanup) {
        removeChild(getChildByTag(tag), cleanup);
    }

    public void removeAllChildren(boolean cleanup) {
        for (CCNode c : new ArrayList<>(children_)) removeChild(c, cleanup);
    }

    public CCNode getChildByTag(int tag) {
        for (CCNode c : children_) if (c.tag == tag) return c;
        return null;
    }

    public List<CCNode> getChildren() {
        return children_;
    }

    public CCNode getParent() {
        return parent_;
    }

    public void cleanup() {
        stopAllActions();
        timers.clear();
        for (CCNode c : new ArrayList<>(children_)) c.cleanup();
    }

    public void onEnter() {
        running = true;
        for (CCNode c : new ArrayList<>(children_)) if (c.parent_ == this && !c.running) c.onEnter();
    }

    public void onExit() {
        running = false;
        for (CCNode c : new ArrayList<>(children_)) if (c.running) c.onExit();
    }

    public boolean isRunning() {
        return running;
    }

    // --- geometry ---
    public void setPosition(float x, float y) {
        position.x = x;
        position.y = y;
    }

    public void setPosition(CGPoint p) {
        setPosition(p.x, p.y);
    }

    public CGPoint getPosition() {
        return CGPoint.make(position.x, position.y);
    }

    public CGPoint getPositionRef() {
        return position;
    }

    public void setAnchorPoint(float x, float y) {
        anchor.x = x;
        anchor.y = y;
    }

    public CGPoint getAnchorPointRef() {
        return anchor;
    }

    public void setContentSize(float w, float h) {
        size.width = w;
        size.height = h;
    }

    public void setContentSize(CGSize s) {
        setContentSize(s.width, s.height);
    }

    public CGSize getContentSize() {
        return CGSize.make(size.width, size.height);
    }

    public CGSize getContentSizeRef() {
        return size;
    }

    public void setScale(float s) {
        scaleX = scaleY = s;
    }

    public void setScaleX(float s) {
        scaleX = s;
    }

    public void setScaleY(float s) {
        scaleY = s;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setRotation(float r) {
        rotation = r;
    }

    public float getRotation() {
        return rotation;
    }

    public void setVisible(boolean v) {
        visible_ = v;
    }

    public boolean getVisible() {
        return visible_;
    }

    public void setTag(int t) {
        tag = t;
    }

    public int getTag() {
        return tag;
    }

    public int getZOrder() {
        return zOrder;
    }

    // node space -> parent space: scale and rotate (clockwise) about the anchor, then place at the position
    private CGPoint toParent(float x, float y) {
        float ax = anchor.x * size.width, ay = anchor.y * size.height;
        double r = Math.toRadians(rotation);
        float qx = (x - ax) * scaleX, qy = (y - ay) * scaleY;
        float px = (float) (qx * Math.cos(r) + qy * Math.sin(r)), py = (float) (-qx * Math.sin(r) + qy * Math.cos(r));
        return CGPoint.make(px + position.x + (ignoreAnchor_ ? ax : 0), py + position.y + (ignoreAnchor_ ? ay : 0));
    }

    public CGPoint convertToWorldSpace(float x, float y) {
        CGPoint p = toParent(x, y);
        return parent_ == null ? p : parent_.convertToWorldSpace(p.x, p.y);
    }

    public CGPoint convertToNodeSpace(float x, float y) {
        CGPoint p = parent_ == null ? CGPoint.make(x, y) : parent_.convertToNodeSpace(x, y);
        float ax = anchor.x * size.width, ay = anchor.y * size.height;
        double r = Math.toRadians(rotation);
        float qx = p.x - position.x - (ignoreAnchor_ ? ax : 0), qy = p.y - position.y - (ignoreAnchor_ ? ay : 0);
        float ux = (float) (qx * Math.cos(r) - qy * Math.sin(r)), uy = (float) (qx * Math.sin(r) + qy * Math.cos(r));
        return CGPoint.make(ux / scaleX + ax, uy / scaleY + ay);
    }

    // --- drawing: nothing is drawn ---
    public void visit(GL10 gl) {
    }

    public void draw(GL10 gl) {
    }

    public void transform(GL10 gl) {
    }

    public void transformAncestors(GL10 gl) {
    }

    public CCCamera getCamera() {
        return new CCCamera();
    }

    // --- actions ---
    public CCAction runAction(CCAction a) {
        if (a == null) return null;
        actions.remove(a);
        a.start(this);
        actions.add(a);
        return a;
    }

    public CCAction getAction(int tag) {
        for (CCAction a : actions) if (a.getTag() == tag) return a;
        return null;
    }

    public void stopAction(CCAction a) {
        if (actions.remove(a)) a.stop();
    }

    public void stopAction(int tag) {
        stopAction(getAction(tag));
    }

    public int numberOfRunningActions() {
        return actions.size();
    }

    public void stopAllActions() {
        for (CCAction a : new ArrayList<>(actions)) stopAction(a);
    }

    public void pauseSchedulerAndActions() {
        paused = true;
    }

    public void resumeSchedulerAndActions() {
        paused = false;
    }

    // --- scheduler ---
    public void schedule(String name) {
        schedule(name, 0);
    }

    public void schedule(String name, float interval) {
        Method m = method(getClass(), name, float.class);
        if (m == null) {
            Log.w("cocos2d", "schedule: no " + name + "(float) in " + getClass().getName());
            return;
        }
        unschedule(name);
        timers.add(new Timer(name, m, interval));
    }

    public void schedule(UpdateCallback cb) {
        timers.add(new Timer(cb, null, 0));
    }

    public void unschedule(String name) {
        timers.removeIf(t -> t.key.equals(name));
    }

    public void unschedule(UpdateCallback cb) {
        timers.removeIf(t -> t.key == cb);
    }

    // one frame: timers, then actions, then the children (only while running)
    void tick(float dt) {
        if (!paused) {
            for (Timer t : new ArrayList<>(timers)) {
                if (!running || !timers.contains(t) || (t.elapsed += dt) < t.interval) continue;
                float e = t.elapsed;
                t.elapsed = 0;
                if (t.method == null) ((UpdateCallback) t.key).update(e);
                else call(t.method, this, e);
            }
            for (CCAction a : new ArrayList<>(actions)) {
                if (!running || !actions.contains(a)) continue;
                a.step(dt);
                if (a.isDone()) actions.remove(a);
            }
        }
        for (CCNode c : new ArrayList<>(children_)) if (c.parent_ == this && c.running) c.tick(dt);
    }

    // --- selectors: "name" or "name(int,...)" invoked on target with args ---
    public static void perform(Object target, String selector, Object... args) {
        int p = selector.indexOf('(');
        Class<?>[] types = new Class<?>[0];
        if (p >= 0) {
            String in = selector.substring(p + 1, selector.length() - 1).trim();
            types = new Class<?>[in.isEmpty() ? 0 : in.split(",").length];
            Arrays.fill(types, int.class); // int is the only parameter type the selectors name
            selector = selector.substring(0, p);
        }
        Method m = method(target.getClass(), selector, types);
        if (m == null) Log.w("cocos2d", "selector not found: " + selector + " in " + target.getClass().getName());
        else call(m, target, types.length == 0 ? new Object[0] : args);
    }

    private static Method method(Class<?> c, String name, Class<?>... types) {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, types);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        return null;
    }

    private static void call(Method m, Object target, Object... args) {
        try {
            m.invoke(target, args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
            if (e.getCause() instanceof Error) throw (Error) e.getCause();
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
