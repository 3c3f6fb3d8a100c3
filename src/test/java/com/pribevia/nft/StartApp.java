package com.pribevia.nft;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (not a test; surefire's default patterns don't match the name, so `mvn test` skips it):
 * starts the API stand-in, launches the app's launcher activity under Robolectric as the host does, starts
 * each activity the app asks for, and then shows what the user sees: target/screen.png and the visible texts.
 * -Dtap=text1,hint=text2,... taps the views showing those texts in turn, or types text2 into the field
 * showing that hint, as a user would. With -Dapi.base.url (and -Dupload.host) it uses a stand-in already running.
 * mvn -q test -Dtest=StartApp [-Dtap=同意并接受]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    @Test
    public void start() throws Exception {
        if (System.getProperty("api.base.url") == null) TestServer.get(); // else the stand-in already running there
        Application app = RuntimeEnvironment.getApplication();
        app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        settle();
        for (String step : System.getProperty("tap", "").split(",")) {
            if (step.isEmpty()) continue;
            String[] typed = step.split("=", 2); // "hint=text" types into the field showing that hint
            View view = find(typed[0]);
            System.out.println((typed.length == 2 ? "type " : "tap ") + step + (view == null ? ": not on screen" : ""));
            if (view instanceof TextView && typed.length == 2) ((TextView) view).setText(typed[1]);
            else if (view != null) view.performClick();
            settle();
        }
        View screen = stack.get(stack.size() - 1).get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        System.out.println("on top: " + stack.get(stack.size() - 1).get().getClass().getSimpleName());
        for (View window : windows()) {
            canvas.save();
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
            printTexts(window);
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() instanceof TextView) System.out.println("toast: " + ((TextView) toast.getView()).getText());
        File png = new File("target", "screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }

    /** Runs the app for two seconds as the host does: starts the activities it asks for, ends the ones it finishes. */
    private void settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int k = 0; k < 40; k++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
                if (below != null) below.pause();
                stack.add(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup());
                if (below != null) below.stop();
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (!c.get().isFinishing()) continue;
                boolean top = c == stack.get(stack.size() - 1);
                stack.remove(c);
                if (top) c.pause(); // the one below comes back before the finished one stops
                if (top && !stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
                if (top) c.stop();
                c.destroy();
            }
            Thread.sleep(50);
        }
    }

    /** What is on screen, bottom up: the top activity's window, then the windows it opened (dialogs). */
    private List<View> windows() {
        Window top = stack.get(stack.size() - 1).get().getWindow();
        List<View> windows = new ArrayList<>(List.of(top.getDecorView()));
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window != top.getDecorView() && window.isShown()
                    && ((WindowManager.LayoutParams) window.getLayoutParams()).token == top.getAttributes().token) windows.add(window);
        }
        return windows;
    }

    /** The view a tap on this text reaches: the text's view or the nearest clickable view around it, topmost window first. */
    private View find(String text) {
        List<View> windows = windows();
        for (int k = windows.size() - 1; k >= 0; k--) {
            View view = find(windows.get(k), text);
            while (view != null && !view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
            if (view != null) return view;
        }
        return null;
    }

    private static View find(View view, String text) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return null;
        if (view instanceof TextView && text.equals(shown((TextView) view).toString())) return view;
        if (view instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) {
                View found = find(((ViewGroup) view).getChildAt(k), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void printTexts(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && shown((TextView) view).length() > 0) System.out.println("  " + shown((TextView) view));
        if (view instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) printTexts(((ViewGroup) view).getChildAt(k));
        }
    }

    /** A field's text, or its hint while it is empty. */
    private static CharSequence shown(TextView view) {
        return view.getText().length() > 0 || view.getHint() == null ? view.getText() : view.getHint();
    }
}
