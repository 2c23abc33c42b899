/*
 * The app is run from its splash screen to the last screen it opens. On each pass the app runs for
 * three seconds, and the current screen is printed and saved. If the screen has a login button,
 * the test signs in. The next activity the app started is then built, and the loop ends when none
 * was started. Before that the test starts both servers, loads the Firestore data and creates the
 * account in a signed-out state; the finally block closes the servers whatever happens.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvoro.vivafm.oeponviva.AppTest;
import com.fenvoro.vivafm.oeponviva.ui.SplashScreenActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import crd.vivafm.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.SongsService;
import stubs.StreamServer;

/**
 * The start command (see README): the app under Robolectric, its host here, with the stubs/ servers
 * running and the stubs/data files loaded. It launches SplashScreenActivity and follows each screen
 * the app opens, printing the screen's class and visible texts and saving a PNG of it under
 * target/screens. On the login screen it signs in the account below, so the radio opens too. AppTest
 * does the host's part.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    /**
     * Created in start and then signed out, so the login screen has an account to accept.
     */
    static final String EMAIL = "oyente@example.org";
    static final String PASSWORD = "oyente123";

    @Test
    public void start() throws Exception {
        StreamServer stream = StreamServer.start(5310, StreamServer.readTitles(new File("stubs/data/titles.txt")), 15000);
        SongsService songs = SongsService.start(new File("stubs/data/songs.json"), new File("stubs/tls/services.p12"));
        try {
            // The data is written before the splash screen is built, so every screen finds it.
            loadData();
            FirebaseAuth.getInstance().createUserWithEmailAndPassword(EMAIL, PASSWORD);
            FirebaseAuth.getInstance().signOut();

            Activity screen = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            // n numbers the screens in the order they open, and is used in the saved file names.
            for (int n = 1; screen != null; n++) {
                run(3000);
                show(n, screen);
                // A screen is treated as the login screen when it has a login button.
                if (screen.findViewById(R.id.btn_login) != null) {
                    ((EditText) screen.findViewById(R.id.email_tv)).setText(EMAIL);
                    ((EditText) screen.findViewById(R.id.password_tv)).setText(PASSWORD);
                    screen.findViewById(R.id.btn_login).performClick();
                    // Half a second more lets the sign-in go through and start the next screen.
                    run(500);
                }
                // Taken from the application, so an activity started from any context is found. If
                // several were started, only the earliest pending one is followed.
                Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
                // The next screen is built from its class name and the intent itself, so it
                // receives the intent's extras.
                screen = next == null ? null
                        : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
            }
        } finally {
            songs.close();
            stream.close();
        }
    }

    /** Puts the documents of stubs/data into the Firestore stand-in through the app's own calls. */
    private static void loadData() throws Exception {
        // firestore.json maps each collection name to an object of document ids and their fields.
        JSONObject collections = new JSONObject(read("stubs/data/firestore.json"));
        JSONArray songs = new JSONArray(read("stubs/data/songs.json"));
        JSONObject songDocs = new JSONObject();
        // Each song object becomes a document keyed by its id field. Putting songs replaces any
        // songs collection that firestore.json had.
        for (int i = 0; i < songs.length(); i++) {
            songDocs.put(songs.getJSONObject(i).getString("id"), songs.getJSONObject(i));
        }
        collections.put("songs", songDocs);
        for (Iterator<String> c = collections.keys(); c.hasNext(); ) {
            String collection = c.next();
            JSONObject docs = collections.getJSONObject(collection);
            for (Iterator<String> d = docs.keys(); d.hasNext(); ) {
                String id = d.next();
                JSONObject doc = docs.getJSONObject(id);
                Map<String, Object> data = new HashMap<>();
                for (Iterator<String> k = doc.keys(); k.hasNext(); ) {
                    String key = k.next();
                    // Values keep their JSON types, so a nested object or array goes in as a
                    // JSONObject or JSONArray, not as a Map or List.
                    data.put(key, doc.get(key));
                }
                // set goes through the Firestore API and replaces any document with the same id.
                FirebaseFirestore.getInstance().collection(collection).document(id).set(data);
            }
        }
    }

    /** Lets the app run for the given time: its clock and, for the servers, real time. */
    private static void run(long millis) throws InterruptedException {
        // Each 50 ms step moves the looper clock forward and sleeps as long in real time, so the
        // server threads keep pace. A time that is not a multiple of 50 rounds up; 520 gives 11
        // steps.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static void show(int n, Activity screen) throws Exception {
        System.out.println("== " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        // createBitmap rejects a zero width or height, so a view that was never measured still
        // gets a 1 by 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The first screen, the splash screen, is saved as 1-SplashScreenActivity.png.
        File png = new File("target/screens/" + n + "-" + screen.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png);
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any of its ancestors is not visible, so a hidden
        // subtree is skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out of the printout.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }
}
