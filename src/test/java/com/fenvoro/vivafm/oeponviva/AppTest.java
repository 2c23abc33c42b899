package com.fenvoro.vivafm.oeponviva;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.fenvoro.vivafm.oeponviva.Ad.AdManager;
import com.fenvoro.vivafm.oeponviva.Firebase.FirebaseManager;
import com.fenvoro.vivafm.oeponviva.Tags.TagManager;
import com.fenvoro.vivafm.oeponviva.streaming.RadioManager;
import com.fenvoro.vivafm.oeponviva.streaming.RadioPlayerService;
import com.fenvoro.vivafm.oeponviva.util.ShareComplexData;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * Base of the app's tests: every test starts with the process-wide singletons unset, as a new
 * process of the app would, and with the host's part done: the radio service ready to be bound (Robolectric
 * creates no service on bindService), READ_PHONE_STATE granted and the MediaPlayer stand-in told about
 * the live stream.
 */
public abstract class AppTest {

    public static final String STREAM_URL = "http://stream.radio-host.example:5310/;stream.mp3";

    protected RadioPlayerService service;

    @Before
    public void newProcess() throws Exception {
        for (Class<?> c : new Class<?>[]{FirebaseManager.class, TagManager.class, AdManager.class,
                ShareComplexData.class, RadioManager.class, FirebaseFirestore.class, FirebaseAuth.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !f.getType().isPrimitive()
                        && !java.lang.reflect.Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(RadioPlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RadioPlayerService.class),
                service.onBind(new Intent(app, RadioPlayerService.class)));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM_URL), new MediaInfo(Integer.MAX_VALUE, 200));
    }

    /** Writes a document through the Firestore calls the app uses; values come as key, value pairs. */
    public static void putDocument(String collection, String id, Object... keyValues) {
        Map<String, Object> data = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put((String) keyValues[i], keyValues[i + 1]);
        }
        FirebaseFirestore.getInstance().collection(collection).document(id).set(data);
    }

    public static void putAd(String id, boolean enabled) {
        putDocument("ads", id, "title", "Ad " + id, "companyId", "c1", "link", "https://example.org/" + id,
                "toPrint", 5, "verticalScreenImageUrl", "https://services.radio.example/images/" + id + ".png",
                "verticalImageUrl", "", "horizontalImageUrl", "", "squareImageUrl", "",
                "movilAppBannerUrl", "", "webBannerUrl", "", "enabled", enabled);
    }

    /** Ion's and Picasso's callbacks run only when the main looper idles; the servers run in real time. */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("never happened: " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
