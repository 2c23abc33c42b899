/*
 * Tests the login screen, starting each test with a registered but signed-out account. After a
 * successful login the screen's next step depends on EXTRA_IS_LAUNCHED: from the splash it opens
 * the radio in a cleared task and saves the session, otherwise it just finishes. A wrong or empty
 * password shows a toast, keeps the screen and leaves no current user. The last test checks the
 * register and Facebook buttons.
 */
package com.fenvoro.vivafm.oeponviva.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.fenvoro.vivafm.oeponviva.AppTest;
import com.fenvoro.vivafm.oeponviva.models.UserInfo;
import com.fenvoro.vivafm.oeponviva.ui.radio.RadioActivity;
import com.fenvoro.vivafm.oeponviva.ui.signIn.SignInActivity;
import com.google.firebase.auth.FirebaseAuth;

import crd.vivafm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTest {

    /**
     * Creating the account signs it in, so it is signed out again; each test starts with
     * getCurrentUser null.
     */
    @Before
    public void registeredUser() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ana@example.org", "secret1");
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * fromSplash adds the same extra the splash screen sends.
     */
    private LoginActivity open(boolean fromSplash) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        if (fromSplash) {
            intent.putExtra("EXTRA_IS_LAUNCHED", true);
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        idle();
        return login;
    }

    /**
     * Fills both fields, clicks login and drains the looper, so the sign-in result is handled
     * before the asserts run.
     */
    private static void logIn(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.email_tv)).setText(email);
        ((EditText) login.findViewById(R.id.password_tv)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        idle();
    }

    @Test
    public void signInFromSplashOpensRadioAndSavesSession() {
        LoginActivity login = open(true);

        logIn(login, "ana@example.org", "secret1");

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RadioActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK starts the radio in a fresh task, with the earlier screens
        // cleared.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The session is read back through UserInfo from the application context and holds the
        // signed-in email.
        UserInfo saved = new UserInfo();
        saved.readUserInfo(RuntimeEnvironment.getApplication());
        assertEquals("ana@example.org", saved.getEmail());
    }

    @Test
    public void signInOpenedFromAnotherScreenReturnsToIt() {
        LoginActivity login = open(false);

        logIn(login, "ana@example.org", "secret1");

        // Without the extra, the screen finishes to return to its caller and starts nothing.
        assertTrue(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordKeepsTheScreen() {
        LoginActivity login = open(true);

        logIn(login, "ana@example.org", "wrong-password");

        // A wrong password shows the error toast, keeps the screen open and leaves nobody signed
        // in.
        assertEquals("Hubo un error...", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void emptyFieldIsRefused() {
        LoginActivity login = open(true);

        logIn(login, "ana@example.org", "");

        // An empty password is refused with its own toast, and no user is signed in.
        assertEquals("Complete todos los campos...", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void buttonsLeadToRegisterAndToFacebook() {
        LoginActivity login = open(true);

        // The register button opens SignInActivity.
        login.findViewById(R.id.btn_go_sign_in).performClick();
        assertEquals(SignInActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        login.findViewById(R.id.btn_facebook).performClick();
        Intent facebook = shadowOf(login).getNextStartedActivity();
        // The Facebook button starts the Facebook SDK's activity, identified by its component
        // class name.
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
    }
}
