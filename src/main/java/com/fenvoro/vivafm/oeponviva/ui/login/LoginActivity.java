/*
 * Signs a user in to Firebase, either with email and password or through a Facebook login whose
 * token becomes a Firebase credential. Each successful path stores the user's email with UserInfo.
 * Leaving the screen is left to the goTo callback given to FirebaseManager in onStart: it opens
 * RadioActivity on a fresh task when EXTRA_IS_LAUNCHED was true, and otherwise finishes. The
 * auth-state listener is added in onStart and removed in onStop. A non-cancelable progress dialog
 * covers each Firebase call, and Facebook results reach their callback only through
 * onActivityResult.
 */
package com.fenvoro.vivafm.oeponviva.ui.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.fenvoro.vivafm.oeponviva.Firebase.FirebaseManager;
import com.fenvoro.vivafm.oeponviva.models.UserInfo;
import com.fenvoro.vivafm.oeponviva.ui.radio.RadioActivity;
import com.fenvoro.vivafm.oeponviva.ui.signIn.SignInActivity;
import com.fenvoro.vivafm.oeponviva.util.ResponseConstants;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rilixtech.materialfancybutton.MaterialFancyButton;

import crd.vivafm.R;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * Signs in with email and password or with Facebook. The screen leaves through FirebaseManager's
 * AuthStateCurrentUserListener once a user is signed in: to the radio when it was opened from the
 * splash screen, otherwise back to the screen that opened it.
 */
public class LoginActivity extends AppCompatActivity {

    public static final String EXTRA_IS_LAUNCHED = "EXTRA_IS_LAUNCHED";

    private ProgressDialog pDialog;

    private CallbackManager mCallbackManager;

    private boolean isLaunched;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        // A missing extra counts as false, so the screen finishes instead of opening the radio.
        isLaunched = getIntent().getBooleanExtra(EXTRA_IS_LAUNCHED, false);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Cargando...");
        // Not cancelable, so it stays until the sign-in task completes.
        pDialog.setCancelable(false);

        final MaterialEditText mEmailMtv, mPasswordMtv;
        mEmailMtv = findViewById(R.id.email_tv);
        mPasswordMtv = findViewById(R.id.password_tv);

        MaterialFancyButton mLoginBtn = findViewById(R.id.btn_login);
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String email = mEmailMtv.getText().toString();
                String password = mPasswordMtv.getText().toString();

                // Only emptiness is checked; Firebase rejects a malformed email, which shows the
                // error toast.
                if(!email.equals("") && !password.equals("")) {
                    logIn(email, password);
                } else{
                    Toast.makeText(LoginActivity.this, "Complete todos los campos...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Receives the Facebook login result; onActivityResult forwards to it.
        mCallbackManager = CallbackManager.Factory.create();
        // Registered on the LoginManager singleton with this activity's manager. A success starts
        // the Firebase sign-in; cancel and error only show a toast.
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                handleFacebookAccessToken(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                Toast.makeText(getApplicationContext(), "Hubo un error...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(getApplicationContext(), "Hubo un error...", Toast.LENGTH_SHORT).show();
            }
        });

        MaterialFancyButton mFacebookBtn = findViewById(R.id.btn_facebook);
        mFacebookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the public profile and email permissions. The result comes back through
                // onActivityResult.
                LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this,
                        Arrays.asList(ResponseConstants.KEY_PERMISSION.FB_PUBLIC_PROFILE, ResponseConstants.KEY_PERMISSION.FB_EMAIL));
            }
        });

        MaterialFancyButton mGoSignInBtn = findViewById(R.id.btn_go_sign_in);
        mGoSignInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, SignInActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forward, the Facebook callback registered in onCreate never runs.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FirebaseManager.get(getApplicationContext()).setmAuthStateCurrentUserListener(new FirebaseManager.AuthStateCurrentUserListener() {
            @Override
            public void goTo() {
                // The extra read in onCreate chooses between opening the radio and going back to
                // the previous screen.
                if (isLaunched) {
                    goToRadioActivity();
                } else {
                    finish();
                }
            }
        });
        // Added only after the callback above is set.
        FirebaseManager.get(getApplicationContext()).addAuthStateListener();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with onStart, so the listener is not active while the screen is stopped.
        FirebaseManager.get(getApplicationContext()).removeAuthStateListener();
    }

    public void logIn(final String email, String password) {
        pDialog.show();

        FirebaseManager.get(getApplicationContext()).getmFirebaseAuth().signInWithEmailAndPassword(email, password)
        .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                // Dismissed before the result is checked, so it closes on failure too.
                pDialog.dismiss();
                if(task.isSuccessful()) {
                    // Only the typed email is stored; the password is not kept.
                    UserInfo userInfo = new UserInfo(email);
                    userInfo.saveUserInfo(getApplicationContext());
                } else {
                    Toast.makeText(getApplicationContext(), "Hubo un error...", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Exchanges the Facebook token for a Firebase credential, then asks the Graph API for the
     * email that is saved as the session.
     */
    private void handleFacebookAccessToken(final AccessToken token) {
        pDialog.show();

        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        FirebaseManager.get(getApplicationContext()).getmFirebaseAuth().signInWithCredential(credential)
        .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                pDialog.dismiss();
                if(task.isSuccessful()) {
                    // The email is fetched from Facebook after the Firebase sign-in succeeds.
                    requestEmail(token);
                } else {
                    Toast.makeText(getApplicationContext(), "Hubo un error...", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Asks the Graph API for the user's fields with the token. A null object from a failed request
     * saves nothing, and optString saves an empty string when the email field is missing.
     */
    private void requestEmail(AccessToken token) {
        GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                if (object != null) {
                    UserInfo userInfo = new UserInfo(object.optString(ResponseConstants.KEY.FB_EMAIL));
                    userInfo.saveUserInfo(getApplicationContext());
                }
            }
        });
        Bundle parameters = new Bundle();
        // Limits the request to the fields named by FB_PERMISSIONS.
        parameters.putString(ResponseConstants.KEY_PERMISSION.FB_FIELDS, ResponseConstants.KEY_PERMISSION.FB_PERMISSIONS);
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void goToRadioActivity() {
        Intent intent = new Intent(LoginActivity.this, RadioActivity.class);
        // CLEAR_TASK works only together with NEW_TASK. Together they empty the back stack, so
        // pressing back on the radio screen does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        // Called right after startActivity, so the slide animation replaces the default
        // transition.
        overridePendingTransition(R.anim.from_right, R.anim.to_left);
    }
}
