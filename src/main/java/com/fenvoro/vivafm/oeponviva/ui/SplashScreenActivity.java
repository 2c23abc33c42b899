/*
 * Startup screen that sets up crash reporting and mobile ads, then downloads tags and then ads
 * before routing the user. When the ad download finishes, a stored login leads to RadioActivity
 * and no login leads to LoginActivity. Each is started as a fresh task that clears the back stack.
 * nextSreen holds a separate timed route that also signs out a stored login whose Facebook token
 * is missing or expired.
 */
package com.fenvoro.vivafm.oeponviva.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.fenvoro.vivafm.oeponviva.Ad.AdManager;
import com.fenvoro.vivafm.oeponviva.Firebase.FirebaseManager;
import com.fenvoro.vivafm.oeponviva.Tags.TagManager;
import com.fenvoro.vivafm.oeponviva.models.UserInfo;
import com.fenvoro.vivafm.oeponviva.ui.login.LoginActivity;
import com.fenvoro.vivafm.oeponviva.ui.radio.RadioActivity;
import com.facebook.AccessToken;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.auth.FirebaseAuth;

import crd.vivafm.R;

import io.fabric.sdk.android.Fabric;

public class SplashScreenActivity extends AppCompatActivity{

    /**
     * Counts up in one-second steps inside nextSreen's thread until it reaches splashTime.
     */
    long elapsedTime=0;
    /**
     * Eight seconds in milliseconds; with 1000 ms steps the loop sleeps eight times.
     */
    long splashTime = 8*1000;
    public void nextSreen() {
        Thread timerThread = new Thread()
        {
            public void run() {
                try
                {
                    while (elapsedTime < splashTime)
                    {
                        elapsedTime = elapsedTime + 1000;
                        sleep(1000);
                    }
                } catch (InterruptedException e)
                {
                    // navigation happens in finally
                }
                finally
                {
                    // Runs after the wait or an interrupt. A stored login with a valid Facebook
                    // token goes to RadioActivity. One with a missing or expired token is signed
                    // out of Firebase, has its stored info cleared and is sent to login.
                    if(UserInfo.isLogged(getApplicationContext()))
                    {
                        AccessToken accessToken = AccessToken.getCurrentAccessToken();
                        boolean isLoggedOfFacebook = (accessToken != null && !accessToken.isExpired());
                        if (!isLoggedOfFacebook) {
                            FirebaseAuth.getInstance().signOut();
                            FirebaseManager.get(getApplicationContext()).getmFirebaseAuth().signOut();
                            (new UserInfo()).clearUserInfo(getApplicationContext());
                            goToLogInActivity();
                        } else {
                            goToRadioActivity();
                        }
                    }
                    else
                    {
                        goToLogInActivity();
                    }
                }
            }

        };
        timerThread.start();

    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        //fabric crashanlityc implementation
        Fabric.with(this, new Crashlytics());
        Fabric kit = new Fabric.Builder(this)
                .kits(new Crashlytics())
                .debuggable(true)
                .build();
        Fabric.with(kit);
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        // Ads are downloaded only after tags finish, and routing happens only after ads finish, so
        // the next screen opens once both are done.
        TagManager.get(getApplicationContext()).downloadTags(getApplicationContext(), new TagManager.OnComplete() {
            @Override
            public void onFinish()
            {
                AdManager.get(getApplicationContext()).downloadAds(getApplicationContext(), new AdManager.OnComplete() {
                    @Override
                    public void onFinish() {
                        if(UserInfo.isLogged(getApplicationContext()))
                        {
                            goToRadioActivity();
                        }
                        else
                        {
                            goToLogInActivity();
                        }
                    }
                });

            }

        });


    }

    private void goToRadioActivity()
    {
        Intent intent = new Intent(this, RadioActivity.class);
        // CLEAR_TASK takes effect only together with NEW_TASK. Together they make the next screen
        // the only one in its task, so back does not return to the splash.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void goToLogInActivity()
    {
        Intent intent = new Intent(this,LoginActivity.class);
        // Marks the login screen as opened at startup through EXTRA_IS_LAUNCHED.
        intent.putExtra(LoginActivity.EXTRA_IS_LAUNCHED,true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
