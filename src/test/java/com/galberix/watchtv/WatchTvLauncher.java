/*
 * Runs the app under Robolectric from its launcher intent, through the splash, to the main screen.
 * It waits for the channel grid or the empty view, prints the title and channel names, and saves
 * both screens as PNG files under target. Native graphics mode and a fixed phone-sized qualifier
 * make the drawn pixels real and the screen size stable.
 */
package com.galberix.watchtv;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The app's start with Robolectric as its host, which starts no app by itself: this does the
 * host's part, from the manifest's launcher to the channel grid of the server that the base URL
 * names. Run: mvn -B test -Dtest=WatchTvLauncher (surefire runs it only when asked).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WatchTvLauncher {

    @Test
    public void start() throws Exception {
        // Sets up Picasso's provider before any screen loads channel icons.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // One second in, the splash's countdown is still running and is captured. Five more
        // seconds let it end and start the main screen, which is then built from that started
        // intent.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        save(splash, "splash");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        Activity main = launch(shadowOf(splash).getNextStartedActivity());
        RecyclerView list = main.findViewById(R.id.data_list);
        View empty = main.findViewById(R.id.empty_view);
        // Either outcome means the channel request has ended: rows appear on success, and the
        // empty view appears when there is nothing to show.
        WatchTvTest.await(() -> list.getChildCount() > 0 || empty.getVisibility() == View.VISIBLE);
        // Picasso's icons and their fade
        long shown = System.currentTimeMillis() + 3000;
        WatchTvTest.await(() -> System.currentTimeMillis() > shown);
        System.out.println("Title: " + ((AppCompatActivity) main).getSupportActionBar().getTitle());
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("Channel: " + ((TextView) list.getChildAt(i).findViewById(R.id.title)).getText());
        }
        save(main, "grid");
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The launcher intent's component names the class, and setup carries the activity through
        // create, start and resume so that it is laid out.
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    private static void save(Activity activity, String name) throws IOException {
        View screen = activity.getWindow().getDecorView();
        // The bitmap is sized from the laid-out decor view, so this only works after setup;
        // drawing the decor view captures the whole window.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target must already exist. The try
        // closes the stream even if compression throws.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/" + name + ".png");
    }
}
