/*
 * Registers a new account from an email form. The button handler checks that all three fields are
 * filled and that the two passwords match, then calls signIn, which creates the account through
 * the auth object held by FirebaseManager. On success it writes a document holding the email to
 * the "users" collection under the new user's id. Only when that write succeeds does the screen
 * move to RadioActivity and keep the email locally. One non-cancelable progress dialog covers the
 * whole asynchronous chain, and each ending branch dismisses it.
 */
package com.fenvoro.vivafm.oeponviva.ui.signIn;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.fenvoro.vivafm.oeponviva.Firebase.FirebaseManager;
import com.fenvoro.vivafm.oeponviva.models.UserInfo;
import com.fenvoro.vivafm.oeponviva.ui.radio.RadioActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rilixtech.materialfancybutton.MaterialFancyButton;

import crd.vivafm.R;

import java.util.HashMap;
import java.util.Map;

public class SignInActivity extends AppCompatActivity {

    /**
     * Modal dialog shown from the start of signIn until account creation or the profile write
     * ends; every callback branch must dismiss it or the screen stays blocked.
     */
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign_in);

        // Built here because signIn relies on it; setCancelable(false) keeps the back button from
        // closing it while requests run.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Cargando...");
        pDialog.setCancelable(false);

        // Declared final so the anonymous click listener can read them.
        final MaterialEditText mEmailMtv, mPasswordMtv, mRepeatPasswordMtv;
        mEmailMtv = findViewById(R.id.email_tv);
        mPasswordMtv = findViewById(R.id.password_tv);
        mRepeatPasswordMtv = findViewById(R.id.repeat_password_tv);

        MaterialFancyButton mSignInBtn = findViewById(R.id.btn_sign_in);
        mSignInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String email = mEmailMtv.getText().toString();
                String password = mPasswordMtv.getText().toString();
                String repeat = mRepeatPasswordMtv.getText().toString();

                // Only exact empty strings are rejected, so a field of spaces passes. Emptiness is
                // checked before matching, so password "a" with an empty repeat reports missing
                // fields rather than a mismatch.
                if(!email.equals("") && !password.equals("") && !repeat.equals("")) {
                    if(password.equals(repeat))
                        signIn(mEmailMtv.getText().toString(), mPasswordMtv.getText().toString());
                    else {
                        Toast.makeText(SignInActivity.this, "Las contrase\u00f1as no coinciden...", Toast.LENGTH_SHORT).show();
                    }
                } else{
                    Toast.makeText(SignInActivity.this, "Complete todos los campos...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        MaterialFancyButton mCancel = findViewById(R.id.btn_cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Depends on pDialog from onCreate. The chain runs: create account, then write the {email}
     * document keyed by the current user id, then navigate and save locally. A failure at either
     * step shows the same generic toast.
     */
    public void signIn(final String email, String password) {
        pDialog.show();

        FirebaseManager.get(getApplicationContext()).getmFirebaseAuth().createUserWithEmailAndPassword(email, password)
        .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if(task.isSuccessful()) {
                    Map<String, Object> user = new HashMap<>();
                    user.put("email", email);

                    // The document id comes from the user signed in by the create call, so this
                    // must stay inside the success branch, after account creation has finished.
                    FirebaseManager.get(getApplicationContext()).getmFireStore().collection("users").document(FirebaseManager.get(getApplicationContext()).getCurrentUserId()).set(user)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            pDialog.dismiss();
                            // Navigation is started before UserInfo is saved; both run in this
                            // same callback.
                            goToRadioActivity();
                            UserInfo userInfo = new UserInfo(email);
                            userInfo.saveUserInfo(getApplicationContext());
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            pDialog.dismiss();
                            Log.d("errporr", e.getMessage());
                            Toast.makeText(getApplicationContext(), "Hubo un error...", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // Account creation failed; the task's exception is not inspected, so every
                    // cause gets the same message.
                    pDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Hubo un error...", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * CLEAR_TASK with NEW_TASK empties the current task, so back from RadioActivity does not
     * return to this form; the transition uses the from_right and to_left animation resources.
     */
    private void goToRadioActivity() {
        Intent intent = new Intent(SignInActivity.this, RadioActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        overridePendingTransition(R.anim.from_right, R.anim.to_left);
    }
}
