package com.velbedor.xmpanda;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.data.GameSettings;
import com.velbedor.PandaHeroes.message.MessageApiHandler;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.views.layers.LoadingLayer;
import com.velbedor.PandaHeroes.views.layers.MainMenuLayer;
import com.velbedor.server.GameServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;
import org.cocos2d.utils.GeometryUtil;
import org.cocos2d.utils.PlistParser;
import org.cocos2d.types.CGPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (README): the game in its host, Robolectric, on an 800x480 landscape screen, with the stand-in server beside it.
 * It plays the device's part: LogoActivity as the launcher starts it, then Main, then frames; lines on standard input
 * become touches and keys (tap X Y, drag X1 Y1 X2 Y2, back, type TEXT, home, restart, wait S, show, quit). Not a test: start.sh runs it.
 * A showing dialog takes the taps, the typing and Back, as its window would on a device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameStart {
    static Main main;
    static View view;
    static ActivityController<Main> controller;
    static boolean verbose; // the start prints what the launch passes through

    @Test
    public void run() throws Exception {
        verbose = true;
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
                    case "type": type(line.trim().substring(4).trim()); break;
                    case "home": home(); break;
                    case "restart": controller.pause().stop(); launch(); break;
                    case "wait": frames((long) (f(w[1]) * 1000)); break;
                    case "show": System.out.print(show()); break;
                    case "quit": return;
                    default: System.out.println("commands: tap X Y | drag X1 Y1 X2 Y2 | back | type TEXT | home | restart | wait S | show | quit");
                }
            } catch (RuntimeException e) {
                e.printStackTrace(System.out);
            }
            if (main.isFinishing() && main.hasWindowFocus()) {
                controller.windowFocusChanged(false).pause().stop(); // the game has ended: only restart brings it back
                System.out.println("Main finished");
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
        if (verbose) System.out.print("LogoActivity\n" + views(logo.getWindow().getDecorView(), new int[2]));
        Intent next = null;
        long end = System.currentTimeMillis() + 20000; // the logo's timer runs on real time: 3 s at least
        while ((next = shadowOf(logo).getNextStartedActivity()) == null && System.currentTimeMillis() < end) frames(50);
        controller = Robolectric.buildActivity(Main.class, next).setup().windowFocusChanged(true); // the window gets focus, as on a device
        main = controller.get();
        view = ((ViewGroup) main.findViewById(2131296278)).getChildAt(0);
        while (shadowOf(main).getNextStartedActivity() != null | shadowOf(main).getNextStartedActivityForResult() != null) ; // the launcher's own start of Main
        boolean loading = false;
        for (int i = 0; i < 600 && !showing(MainMenuLayer.class); i++) {
            if (verbose && !loading && (loading = showing(LoadingLayer.class))) System.out.print(show());
            frames(50);
        }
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

    /** A touch goes to the showing dialog's window (in its own coordinates), else to the game's view. */
    private static void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        Dialog d = dialog();
        int[] at = d != null ? origin(d) : new int[2];
        MotionEvent e = MotionEvent.obtain(t, t, action, x - at[0], y - at[1], 0);
        if (d != null) d.dispatchTouchEvent(e);
        else view.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The topmost showing dialog, or null. */
    static Dialog dialog() {
        Dialog top = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) top = d;
        return top;
    }

    /** Where the device places a dialog's window: centred on the screen. */
    private static int[] origin(Dialog d) {
        View decor = d.getWindow().getDecorView();
        return new int[] {(main.getResources().getDisplayMetrics().widthPixels - decor.getWidth()) / 2,
                (main.getResources().getDisplayMetrics().heightPixels - decor.getHeight()) / 2};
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

    /** Back leaves an activity that Main started (one started for a result returns it cancelled), else goes to a showing dialog, else to Main. */
    public static void back() {
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        Dialog d = dialog();
        if (started != null) {
            if (started.requestCode >= 0) shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        } else for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            if (d != null) d.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
            else main.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }
        frames(200);
    }

    /** The focused edit field (or the showing dialog's first) now holds the text, as typed after clearing it. */
    public static void type(String text) {
        View root = (dialog() != null ? dialog().getWindow() : main.getWindow()).getDecorView();
        EditText field = root.findFocus() instanceof EditText ? (EditText) root.findFocus() : firstEdit(root);
        field.setText(text);
        frames(200);
    }

    private static EditText firstEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = firstEdit(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The Home key, then back to the game: Main is paused and stopped and loses focus, then restarted, resumed and focused. */
    public static void home() {
        controller.windowFocusChanged(false).pause().stop();
        frames(200);
        controller.restart().resume().windowFocusChanged(true);
        frames(200);
    }

    /** The running scene's node tree (class, tag, visibility, on-screen rect from the top left, selector, text, image), then any dialog, toast or started activity. */
    public static String show() {
        StringBuilder b = new StringBuilder();
        node(b, CCDirector.sharedDirector().getRunningScene(), "");
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing()) b.append("dialog: ").append(d.getClass().getSimpleName()).append('\n').append(views(d.getWindow().getDecorView(), origin(d)));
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
        if (n instanceof CCSprite && ((CCSprite) n).getTexture() != null) b.append(" image=").append(image((CCSprite) n));
        b.append('\n');
        for (CCNode c : n.getChildren()) {
            Object parent = field(CCNode.class, c, "parent_");
            setField(c, "parent_", n); // a sub-item that several toggles show is placed under each
            node(b, c, indent + "  ");
            setField(c, "parent_", parent);
        }
    }

    private static final Map<String, HashMap<String, Object>> sheets = new HashMap<>();

    /** The sprite's image file (as the texture cache names it), and the frame of that file's sheet (its .plist) that the sprite shows. */
    @SuppressWarnings("unchecked")
    private static String image(CCSprite s) {
        String file = null;
        for (Map.Entry<String, CCTexture2D> e : ((Map<String, CCTexture2D>) field(CCTextureCache.class, CCTextureCache.sharedTextureCache(), "textures")).entrySet())
            if (e.getValue() == s.getTexture()) file = e.getKey();
        if (file == null) return "?";
        HashMap<String, Object> frames = (HashMap<String, Object>) sheets.computeIfAbsent(file, f -> PlistParser.parse(f.replaceAll("\\.\\w+$", ".plist"))).get("frames");
        if (frames != null) for (Map.Entry<String, Object> e : frames.entrySet()) {
            CGRect r = GeometryUtil.CGRectFromString((String) ((HashMap<String, Object>) e.getValue()).get("frame"));
            CGRect t = s.getTextureRect();
            if (r.origin.x == t.origin.x && r.origin.y == t.origin.y && r.size.width == t.size.width && r.size.height == t.size.height) return file + "#" + e.getKey();
        }
        return file;
    }

    /** The views that a player sees in a window: texts, edit fields, buttons and images, each with its on-screen rect. */
    private static String views(View v, int[] window) {
        StringBuilder b = new StringBuilder();
        if (!v.isShown()) return "";
        int[] at = new int[2];
        v.getLocationInWindow(at);
        boolean text = v instanceof EditText || v instanceof TextView && ((TextView) v).getText().length() > 0;
        if (text || v instanceof ImageView) {
            b.append("  ").append(v.getClass().getSimpleName());
            if (v.getId() > 0) b.append(" id=").append(v.getResources().getResourceEntryName(v.getId()));
            b.append(String.format(" rect=(%d,%d %dx%d)", window[0] + at[0], window[1] + at[1], v.getWidth(), v.getHeight()));
            if (text) b.append(" text=\"").append(((TextView) v).getText()).append('"');
            Drawable image = v instanceof ImageView ? ((ImageView) v).getDrawable() : null;
            if (image != null && shadowOf(image).getCreatedFromResId() > 0)
                b.append(" image=").append(v.getResources().getResourceEntryName(shadowOf(image).getCreatedFromResId()));
            b.append('\n');
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(views(((ViewGroup) v).getChildAt(i), window));
        return b.toString();
    }

    private static void setField(CCNode n, String name, Object value) {
        try {
            Field f = CCNode.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(n, value);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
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
