package com.velbedor.xmpanda;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.data.GameSettings;
import com.velbedor.PandaHeroes.message.MessageApiHandler;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.views.layers.MainMenuLayer;
import com.velbedor.server.GameServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;

import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (README): the game in its host, Robolectric, on an 800x480 landscape screen, with the stand-in server beside it.
 * It plays the device's part: LogoActivity as the launcher starts it, then Main, then frames; lines on standard input
 * become touches and keys (tap X Y, drag X1 Y1 X2 Y2, back, wait S, show, quit). Not a test: start.sh runs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameStart {
    static Main main;
    static View view;

    @Test
    public void run() throws Exception {
        launch();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        boolean typed = false;
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+");
            if (w[0].isEmpty()) continue;
            typed = true;
            System.out.println("> " + line.trim());
            try {
                switch (w[0]) {
                    case "tap": tap(f(w[1]), f(w[2])); break;
                    case "drag": drag(f(w[1]), f(w[2]), f(w[3]), f(w[4])); break;
                    case "back": back(); break;
                    case "wait": frames((long) (f(w[1]) * 1000)); break;
                    case "show": System.out.print(show()); break;
                    case "quit": return;
                    default: System.out.println("commands: tap X Y | drag X1 Y1 X2 Y2 | back | wait S | show | quit");
                }
            } catch (RuntimeException e) {
                e.printStackTrace(System.out);
            }
        }
        if (!typed) System.out.print(show());
    }

    private static float f(String s) {
        return Float.parseFloat(s);
    }

    /** LogoActivity as the launcher creates it; its thread and timer run; the Intent it starts is followed into Main. */
    public static void launch() throws Exception {
        newProcess();
        GameServer.start(Integer.getInteger("panda.port", 0));
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 400 && (next = shadowOf(logo).getNextStartedActivity()) == null; i++) frames(50);
        main = Robolectric.buildActivity(Main.class, next).setup().windowFocusChanged(true).get(); // the window gets focus, as on a device
        view = ((ViewGroup) main.findViewById(2131296278)).getChildAt(0);
        while (shadowOf(main).getNextStartedActivity() != null) ; // the launcher's own start of Main
        for (int i = 0; i < 600 && !showing(MainMenuLayer.class); i++) frames(50);
    }

    /** Tests share one JVM: as in a new process, saves, settings and server messages are read again (from this test's empty files) and the gift is offered again. */
    private static void newProcess() throws ReflectiveOperationException {
        for (Field f : new Field[] {GameSaveData.class.getDeclaredField("gsd"), GameSettings.class.getDeclaredField("instance"),
                MessageApiHandler.class.getDeclaredField("instance")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
        Constants.GIFT_EVENT = true;
    }

    /** Runs ms of frames and Looper time, letting the game's background threads (load, network) run too. */
    public static void frames(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, ms - t)));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static boolean showing(Class<?> layer) {
        CCNode scene = CCDirector.sharedDirector().getRunningScene();
        if (scene != null) for (CCNode n : scene.getChildren()) if (layer.isInstance(n)) return true;
        return false;
    }

    private static void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    public static void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(50);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(200);
    }

    /** Taps the centre of the visible menu item of the running scene whose selector is the given name. */
    public static void tapItem(String selector) {
        CCNode item = find(CCDirector.sharedDirector().getRunningScene(), selector);
        if (item == null) throw new AssertionError("no visible item " + selector + " in\n" + show());
        float h = CCDirector.sharedDirector().winSize().height;
        CGPoint c = item.convertToWorldSpace(item.getContentSizeRef().width / 2, item.getContentSizeRef().height / 2);
        tap(c.x, h - c.y);
    }

    private static CCNode find(CCNode n, String selector) {
        if (!n.getVisible()) return null;
        if (n instanceof CCMenuItem && selector.equals(field(CCMenuItem.class, n, "selector"))) return n;
        for (int i = n.getChildren().size() - 1; i >= 0; i--) {
            CCNode found = find(n.getChildren().get(i), selector);
            if (found != null) return found;
        }
        return null;
    }

    public static void drag(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= 10; i++) {
            frames(30);
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        frames(200);
    }

    public static void back() {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frames(200);
    }

    /** The running scene's node tree (class, tag, visibility, on-screen rect from the top left, selector, text), then any dialog, toast or started activity. */
    public static String show() {
        StringBuilder b = new StringBuilder();
        node(b, CCDirector.sharedDirector().getRunningScene(), "");
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof AlertDialog && d.isShowing()) {
            b.append("dialog: ").append(shadowOf((AlertDialog) d).getTitle()).append(" | ").append(shadowOf((AlertDialog) d).getMessage());
            for (int i = -3; i <= -1; i++) if (((AlertDialog) d).getButton(i) != null && ((AlertDialog) d).getButton(i).getVisibility() == View.VISIBLE)
                b.append(" [").append(((AlertDialog) d).getButton(i).getText()).append("]");
            b.append('\n');
        } else if (d != null && d.isShowing()) b.append("dialog: ").append(d.getClass().getSimpleName()).append('\n');
        if (ShadowToast.getTextOfLatestToast() != null) b.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        ShadowToast.reset();
        Intent started = shadowOf(main).getNextStartedActivity();
        if (started != null) b.append("started: ").append(started).append('\n');
        return b.toString();
    }

    private static void node(StringBuilder b, CCNode n, String indent) {
        if (n == null) return;
        float h = CCDirector.sharedDirector().winSize().height;
        CGPoint p0 = n.convertToWorldSpace(0, 0), p1 = n.convertToWorldSpace(n.getContentSizeRef().width, n.getContentSizeRef().height);
        String name = n.getClass().getSimpleName().isEmpty() ? n.getClass().getName() : n.getClass().getSimpleName();
        b.append(indent).append(name).append(" tag=").append(n.getTag()).append(n.getVisible() ? "" : " hidden")
                .append(String.format(" rect=(%.0f,%.0f %.0fx%.0f)", Math.min(p0.x, p1.x), h - Math.max(p0.y, p1.y),
                        Math.abs(p1.x - p0.x), Math.abs(p1.y - p0.y)));
        if (n instanceof CCMenuItem) b.append(" selector=").append(field(CCMenuItem.class, n, "selector"));
        if (n instanceof CCLabel) b.append(" text=\"").append(((CCLabel) n).getString()).append('"');
        b.append('\n');
        for (CCNode c : n.getChildren()) node(b, c, indent + "  ");
    }

    private static Object field(Class<?> c, Object o, String name) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            return "?";
        }
    }
}
