/*
 * Builds the requested activity only after PhoneState.apply, so its first reads already see the
 * emulated phone. It then advances both looper time and wall time, and walks and draws the decor
 * view. The window size comes from the qualifiers: 360 x 640 dp at xhdpi is 720 x 1280 px. Native
 * graphics mode makes the saved PNG hold real pixels.
 */
package com.jaldenia.mobileboosterpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: does the host's part of launching the app. It gives the emulated phone a plain
 * state, launches the activity named by -Dactivity (MainActivity when none) as Android would, lets
 * a few seconds pass, prints the texts of the visible views and saves a PNG of the window in
 * target/screens/. Run through the README's start command; the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "MainActivity");
        // An empty -Dactivity also falls back to MainActivity. A name without a dot gets the app
        // package, so "TabActivity" becomes com.jaldenia.mobileboosterpro.TabActivity, while a
        // full name is used as it is.
        if (name.isEmpty()) name = "MainActivity";
        if (!name.contains(".")) name = "com.jaldenia.mobileboosterpro." + name;
        PhoneState.apply(RuntimeEnvironment.getApplication());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(type).setup().get();
        // Five seconds pass on the main looper and on the clock, so the counting threads finish.
        for (int i = 0; i < 50; i++) {
            // idleFor advances the looper clock and runs posted work that falls due; the sleep
            // gives real background threads wall time. Fifty rounds of 100 ms make up the five
            // seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        View window = activity.getWindow().getDecorView();
        System.out.println("== " + type.getSimpleName() + ": " + activity.getTitle());
        printTexts(window);
        // Sized from the decor view, which setup() has already measured and laid out.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        File file = new File("target/screens/" + type.getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen saved in " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is hidden, so a hidden branch is skipped
        // whole; empty texts are not printed.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
