package com.fenvoro.vivafm.oeponviva;

import static org.robolectric.Shadows.shadowOf;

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
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the app's tests: every test starts with the process-wide singletons unset, as a new
 * process of the app would, and the radio service ready to be bound: the host's part, as Robolectric
 * creates no service on bindService.
 */
public abstract class AppTest {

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
    }

    /** Writes a document through the Firestore calls the app uses; values come as key, value pairs. */
    public static void putDocument(String collection, String id, Object... keyValues) {
        Map<String, Object> data = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put((String) keyValues[i], keyValues[i + 1]);
        }
        FirebaseFirestore.getInstance().collection(collection).document(id).set(data);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
