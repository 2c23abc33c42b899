/*
 * Robolectric tests of the sign-up screen, where register fills the email, password and repeat
 * fields and taps sign-in. A good form must start RadioActivity, store a users document under the
 * new uid and save UserInfo on the device. An empty field, a password mismatch or an email already
 * in use must show a toast and neither create an account nor open a screen.
 */
package com.fenvoro.vivafm.oeponviva.ui.signIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.fenvoro.vivafm.oeponviva.AppTest;
import com.fenvoro.vivafm.oeponviva.models.UserInfo;
import com.fenvoro.vivafm.oeponviva.ui.radio.RadioActivity;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import crd.vivafm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest extends AppTest {

    private SignInActivity register(String email, String password, String repeat) {
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.email_tv)).setText(email);
        ((EditText) screen.findViewById(R.id.password_tv)).setText(password);
        ((EditText) screen.findViewById(R.id.repeat_password_tv)).setText(repeat);
        screen.findViewById(R.id.btn_sign_in).performClick();
        // Lets the sign-up callbacks run before the caller checks toasts and started screens.
        idle();
        return screen;
    }

    @Test
    public void newAccountIsStoredAndOpensRadio() {
        SignInActivity screen = register("luis@example.org", "secret1", "secret1");

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(RadioActivity.class.getName(), next.getComponent().getClassName());
        // Sign-up left the new account signed in, and its uid must name the user document.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Task<QuerySnapshot> users = FirebaseFirestore.getInstance().collection("users").get();
        idle();
        // The first document is taken as the new user's; its id must equal the uid.
        DocumentSnapshot user = users.getResult().iterator().next();
        assertEquals(uid, user.getId());
        assertEquals("luis@example.org", user.getData().get("email"));
        // UserInfo is also saved on the device, and is read back here through readUserInfo.
        UserInfo saved = new UserInfo();
        saved.readUserInfo(RuntimeEnvironment.getApplication());
        assertEquals("luis@example.org", saved.getEmail());
    }

    @Test
    public void emptyFieldAndMismatchAreRefused() {
        // A form with the repeat field empty gets the fill-in toast, not the mismatch one.
        register("luis@example.org", "secret1", "");
        assertEquals("Complete todos los campos...", ShadowToast.getTextOfLatestToast());

        register("luis@example.org", "secret1", "secret2");
        assertEquals("Las contrase\u00f1as no coinciden...", ShadowToast.getTextOfLatestToast());
        // Neither refused form created an account.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void usedEmailShowsError() {
        // The email is taken and then signed out, so the screen starts with no user and the
        // sign-up attempt must fail.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("luis@example.org", "secret1");
        FirebaseAuth.getInstance().signOut();

        SignInActivity screen = register("luis@example.org", "secret1", "secret1");

        assertEquals("Hubo un error...", ShadowToast.getTextOfLatestToast());
        // No screen opens after the error toast.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
