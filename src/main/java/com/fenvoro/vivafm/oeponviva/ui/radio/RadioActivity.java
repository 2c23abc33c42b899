/*
 * Plays one fixed live audio stream through RadioManager and shows what is on air, with track
 * labels, lyrics, like and dislike reactions, a menu and full-screen image ads. onCreate binds the
 * views, connects the manager, stops any stream already playing and calls startRadio after 500 ms.
 * RadioManager answers through the RadioListener callbacks, which switch the screen between its
 * playing and stopped states with showData(boolean) and try to show an ad with showBanner. Each
 * song found in the stream metadata is looked up with a POST to findSong; the reply fills song and
 * reactionType, which the lyric, like and dislike handlers then use. The listener is registered in
 * onResume and removed in onStop, and isInRadioActivity follows the same window so banners appear
 * only while the screen is visible.
 */
package com.fenvoro.vivafm.oeponviva.ui.radio;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvoro.vivafm.oeponviva.Ad.AdManager;
import com.fenvoro.vivafm.oeponviva.Events.EventManager;
import com.fenvoro.vivafm.oeponviva.Firebase.FirebaseManager;
import com.fenvoro.vivafm.oeponviva.Tags.TagManager;
import com.fenvoro.vivafm.oeponviva.models.Ad;
import com.fenvoro.vivafm.oeponviva.models.Song;
import com.fenvoro.vivafm.oeponviva.models.Track;
import com.fenvoro.vivafm.oeponviva.models.UserInfo;
import com.fenvoro.vivafm.oeponviva.streaming.RadioListener;
import com.fenvoro.vivafm.oeponviva.streaming.RadioManager;
import com.fenvoro.vivafm.oeponviva.ui.Djs.DjsActivity;
import com.fenvoro.vivafm.oeponviva.ui.Songs.LyricActivity;
import com.fenvoro.vivafm.oeponviva.ui.Songs.NewReleasesActivity;
import com.fenvoro.vivafm.oeponviva.ui.Songs.RankingActivity;
import com.fenvoro.vivafm.oeponviva.ui.login.LoginActivity;
import com.fenvoro.vivafm.oeponviva.util.BuildVersionUtil;
import com.fenvoro.vivafm.oeponviva.util.SocialNetworks;
import com.facebook.login.LoginManager;
import com.github.rubensousa.bottomsheetbuilder.BottomSheetBuilder;
import com.github.rubensousa.bottomsheetbuilder.BottomSheetMenuDialog;
import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.thefinestartist.finestwebview.FinestWebView;
import com.wang.avi.AVLoadingIndicatorView;

import crd.vivafm.R;

import java.net.MalformedURLException;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own animator listener and as the RadioListener that RadioManager calls with playback
 * state and stream metadata.
 */
public class RadioActivity extends AppCompatActivity
        implements ValueAnimator.AnimatorUpdateListener, RadioListener {

    @BindView(R.id.progress)
    ProgressBar mProgress;

    /**
     * Full-screen dialog created once in onCreate and reused for every ad; showBanner replaces its
     * content view each time.
     */
    Dialog bannerDialog;
    /**
     * Rebuilt on each showMenu call and kept here so that onDestroy can dismiss it.
     */
    private BottomSheetMenuDialog mBottomSheetDialog;

    private final int PERMISSION_REQUEST = 1;

    @BindView(R.id.appbar)
    AppBarLayout appBarLayout;

    /**
     * Blocking dialog shown while ads download in onStart; it is not cancelable, so it stays up
     * until AdManager calls onFinish.
     */
    private ProgressDialog mProgressDialog;

    @BindView(R.id.fp_cv)
    LinearLayout fpCardView;

    @BindView(R.id.avi)
    AVLoadingIndicatorView mAVLoadingIndicatorView;

    /**
     * Null until the first startAnimation; startAnimation cancels and replaces it, and
     * stopAnimation only pauses it.
     */
    private ValueAnimator mValueAnimator;

    @BindView(R.id.message_linearlayout)
    LinearLayout mLinearLayoutMessage;

    @BindView(R.id.actions_linearlayout)
    LinearLayout mLinearLayoutActions;

    @BindView(R.id.disco_play_linearlayout)
    LinearLayout mLinearLayoutDiscoPlay;

    @BindView(R.id.artist_textview)
    TextView mTextViewArtist;

    @BindView(R.id.title_textview)
    TextView mTextViewTitle;

    @BindView(R.id.lyric_iv)
    ImageView mImageViewLyric;

    @BindView(R.id.dislike_iv)
    ImageView mImageViewDisLike;

    @BindView(R.id.like_iv)
    ImageView mImageViewLike;

    @BindView(R.id.option_iv)
    ImageView mImageViewOption;

    @BindView(R.id.radio_imagebutton)
    ImageButton mImageButtonRadio;

    /**
     * Set by initRadioManager, which onCreate calls before anything else touches the manager; the
     * isPlaying check near the end of onCreate depends on that order.
     */
    RadioManager mRadioManager;

    /**
     * Holds the last parsed metadata; onCreate gives it the application context before any
     * metadata can arrive.
     */
    private Track mTrack;

    /**
     * Current reaction of the user to the shown song: 1 like, 2 dislike, 0 none, as the icon
     * choices below show. Server replies set it, and the like and dislike handlers read it to
     * decide whether a tap sets or clears the reaction.
     */
    private int reactionType;

    /**
     * Last song returned by findSong; null until the first successful reply, and kept until a
     * later successful reply replaces it.
     */
    Song song;

    private UserInfo mUserInfo = new UserInfo();

    private InterstitialAd mInterstitialAd;

    /**
     * True from onResume to onStop; showBanner returns early while it is false.
     */
    private boolean isInRadioActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);

        // Below Android O (API 26) the screen is locked to portrait; from O on, the orientation is
        // left as the manifest or system decides.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Keeps the display awake while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // onAdLoaded only sets isFirstOpen, and onAdClosed requests a fresh ad so the next one
        // starts loading as soon as the last one is closed.
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {

                if (!isFirstOpen) {

                    isFirstOpen = true;
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        // Must run before the isPlaying check below, which reads mRadioManager.
        initRadioManager();

        // Fills every @BindView field and the @OnClick handler; the listeners set below use these
        // views, so binding has to come before them.
        ButterKnife.bind(this);

        checkAndRequestPermissions();

        mProgressDialog = new ProgressDialog(this);

        mProgressDialog.setMessage("Cargando...");

        mProgressDialog.setCancelable(false);

        bannerDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        mShowingSimpleDialog = false;

        reactionType = 0;

        // A logged-in user with a fetched song opens its lyric; a logged-out user is sent to login
        // instead; a logged-in user with no song yet gets no response.
        mImageViewLyric.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (UserInfo.isLogged(getApplicationContext())) {

                    if (song != null) {

                        showSongLyric(song);
                    }
                }
                else {

                    Intent intent = new Intent(RadioActivity.this, LoginActivity.class);

                    startActivity(intent);
                }
            }
        });

        // Toggles the like: when reactionType is 0 or 2 it sends "1", and when it is already 1 it
        // sends "0" to clear it. Example: a disliked song (2) becomes liked (1) with one tap.
        mImageViewLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (UserInfo.isLogged(getApplicationContext())) {

                    if (reactionType != 1) {

                        updateReaction(song.getId(),
                                FirebaseManager.get(getApplicationContext()).getCurrentUserId(), "1");
                    }
                    else {

                        updateReaction(song.getId(),
                                FirebaseManager.get(getApplicationContext()).getCurrentUserId(), "0");
                    }
                }
                else {

                    Intent intent = new Intent(RadioActivity.this, LoginActivity.class);

                    startActivity(intent);
                }
            }
        });

        // Mirror of the like handler: sends "2" unless the song is already disliked, in which case
        // "0" clears the reaction.
        mImageViewDisLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (UserInfo.isLogged(getApplicationContext())) {

                    if (reactionType != 2) {

                        updateReaction(song.getId(),
                                FirebaseManager.get(getApplicationContext()).getCurrentUserId(), "2");
                    }
                    else {

                        updateReaction(song.getId(),
                                FirebaseManager.get(getApplicationContext()).getCurrentUserId(), "0");
                    }
                }
                else {

                    Intent intent = new Intent(RadioActivity.this, LoginActivity.class);

                    startActivity(intent);
                }
            }
        });

        // Records the open event through EventManager before opening DjsActivity.
        fpCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EventManager.openFiestaPrivada(getApplicationContext());

                Intent intent = new Intent(RadioActivity.this, DjsActivity.class);

                startActivity(intent);
            }
        });

        mTrack = new Track();

        mTrack.setmAppContext(getApplicationContext());

        mImageViewOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showMenu();
            }
        });

        // A stream that is still playing is stopped here, so the delayed startRadio below always
        // begins a new connection.
        if (mRadioManager.isPlaying()) {

            mRadioManager.stopRadio(true);
        }

        // The spinner shows at once, while startRadio itself waits 500 ms on the main-thread
        // Handler.
        showLoading();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                startRadio();
            }
        }, 500);
    }

    /**
     * Runs on the UI thread through onMetaDataReceived. Track classifies each metadata string as a
     * song, a tag or neither: a song updates the labels and starts the server lookup, a tag is
     * handled as its comment says, and anything else clears both labels and the track.
     */
    private void analizeMetaData(final String metadata) {


        mTrack.init(metadata);

        Log.d("EXOPLAYER METADATA", mTrack.toString());

        try {

            mTrack.init(metadata);

            final boolean isSong = mTrack.isSong();

            if (isSong) {

                // The bar stays visible until the findSong callback hides it, whatever that reply
                // holds.
                mProgress.setVisibility(View.VISIBLE);

                // Lyric and reaction buttons are hidden so they cannot act on the previous song
                // while the new one is looked up; getSongData shows them again on a successful
                // reply.
                mImageViewLyric.setVisibility(View.GONE);
                mImageViewDisLike.setVisibility(View.GONE);
                mImageViewLike.setVisibility(View.GONE);

                mTextViewArtist.setText(mTrack.getmArtist());
                mTextViewTitle.setText(mTrack.getmTitle());

                // A logged-out listener is sent to the server with an empty user id.
                String userId = "";

                if (UserInfo.isLogged(getApplicationContext())) {

                    userId = FirebaseManager.get(getApplicationContext()).getCurrentUserId();
                }

                getSongData(mTrack.getmTitle(), mTrack.getmArtist(), userId);
            }
            else if (mTrack.isTag()) {

                // A tag is shown by the name TagManager knows for its code. An unknown tag leaves
                // the previous labels on screen.
                String tagName = TagManager.get(getApplicationContext()).getNameByTag(mTrack.getmCode());
                if (tagName != null) {

                    mTextViewTitle.setText(tagName);
                    mTextViewArtist.setText("");
                }
            }
            else {

                // Neither a song nor a known tag type: the track state and both labels are
                // cleared.
                mTrack.clean();

                mTextViewArtist.setText("");
                mTextViewTitle.setText("");
            }

        } catch (MalformedURLException e) {

            // Failures are logged with the raw metadata; any labels already set before the throw
            // stay on screen.
            Log.e("EXOPLAYER E A", metadata);

            e.printStackTrace();

        } catch (URISyntaxException e) {

            Log.e("EXOPLAYER E B", metadata);

            e.printStackTrace();
        }
    }

    private boolean mShowingSimpleDialog;

    /**
     * Builds a fresh bottom sheet on every call. Item 4 reads "log in" or "log out" according to
     * the login state when the menu opens, and its click handler checks the state again before
     * acting.
     */
    private void showMenu(){

        int icon = 0;
        String title = "";

        if (!UserInfo.isLogged(getApplicationContext())) {

            icon = R.mipmap.icons8_exportar_96;
            title = "Iniciar sesi\u00f3n";
        }
        else {

            icon = R.mipmap.icons8_apagar_12;
            title = "Cerrar sesi\u00f3n";
        }

        // Only the cancel listener below sets this back to false; dismiss() after an item click
        // does not run that listener.
        mShowingSimpleDialog = true;

        mBottomSheetDialog = new BottomSheetBuilder(this)
                .setMode(BottomSheetBuilder.MODE_LIST)
                .setAppBarLayout(appBarLayout)
                .addItem(0, "Nuevos lanzamientos", R.mipmap.icons8_grabar_musica_96)
                .addItem(1, "Ranking", R.mipmap.icons8_tabla_de_posiciones_96)
                .addDividerItem()

                .addItem(2, "Facebook", R.mipmap.icons8_facebook_480)
                .addItem(3, "Instagram", R.mipmap.instagram)
                .addDividerItem()
                .addItem(4, title, icon)
                .expandOnStart(true)
                .setItemClickListener(new BottomSheetItemClickListener() {
                    @Override
                    public void onBottomSheetItemClick(MenuItem item) {

                        if (item.getItemId() == 0) {

                            Intent intent = new Intent(RadioActivity.this, NewReleasesActivity.class);

                            startActivity(intent);
                        }
                        else if (item.getItemId() == 1) {

                            Intent intent = new Intent(RadioActivity.this, RankingActivity.class);

                            startActivity(intent);
                        }
                        else if (item.getItemId() == 2) {

                            openSocialNetwork(SocialNetworks.FACEBOOK, getApplicationContext());
                        }
                        else if (item.getItemId() == 3) {

                            openSocialNetwork(SocialNetworks.INSTAGRAM, getApplicationContext());
                        }
                        else if (item.getItemId() == 4) {

                            if (!UserInfo.isLogged(getApplicationContext())) {

                                Intent intent = new Intent(RadioActivity.this, LoginActivity.class);

                                startActivity(intent);
                            }
                            else {

                                    // Logs out of FirebaseAuth, the Facebook login and the auth
                                    // held by FirebaseManager, then clears the stored user info.
                                    FirebaseAuth.getInstance().signOut();
                                    LoginManager.getInstance().logOut();
                                    FirebaseManager.get(getApplicationContext()).getmFirebaseAuth().signOut();

                                    UserInfo userInfo = new UserInfo();

                                    userInfo.clearUserInfo(getApplicationContext());
                                }
                            }

                        // Every item, even one that starts another activity, closes the sheet.
                        mBottomSheetDialog.dismiss();
                    }
                }).createDialog();

        mBottomSheetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                mShowingSimpleDialog = false;
            }
        });

        mBottomSheetDialog.show();

    }

    /**
     * Tries the social network's app URI first; if starting that view fails with any exception,
     * for example when no installed app handles the URI, the network's web URL opens in an in-app
     * web view built from the given context.
     */
    public void openSocialNetwork(SocialNetworks socialNetwork, Context context) {

        try {

            Uri uri = Uri.parse(socialNetwork.getAppUri());

            getLaunchIntentForPackage(uri);

        }
        catch (Exception e) {

            new FinestWebView.Builder(context).show(socialNetwork.getURL());
        }
    }

    /**
     * Posts title, artist and user id as form fields. A success reply carries data.song and
     * data.reaction.type. The lyric button appears only for a non-empty lyric, and any type other
     * than 1 or 2 is stored as 0. A network error only hides the progress bar, so the reaction
     * buttons stay hidden.
     */
    public void getSongData(String songTitle, final String artistName, String userId) throws MalformedURLException, URISyntaxException {

        Ion.with(getApplicationContext())
                .load("POST", "https://services.radio.example/songs/findSong")
                .setBodyParameter("title",songTitle)
                .setBodyParameter("artist",artistName)
                .setBodyParameter("userId", userId)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {

                        Log.d("getsongresponse", "R:" + result);

                        // Hidden on every reply, before checking for errors, so the bar never
                        // stays up after a finished request.
                        mProgress.setVisibility(View.GONE);

                        if (e == null) {

                            try {

                                JSONObject jsonObject;

                                jsonObject = new JSONObject(result);

                                if(jsonObject.getString("status").equals("success")){

                                    JSONObject data = jsonObject.getJSONObject("data");
                                    JSONObject songObject = data.getJSONObject("song");
                                    song = new Song(songObject);

                                    if(!song.getLyric().equals("")) {

                                        mImageViewLyric.setVisibility(View.VISIBLE);
                                    }

                                    mImageViewDisLike.setVisibility(View.VISIBLE);
                                    mImageViewLike.setVisibility(View.VISIBLE);

                                    JSONObject reactionObject = data.getJSONObject("reaction");

                                    reactionType = reactionObject.getInt("type");

                                    // Example: type 1 gives a filled thumb-up and an outline
                                    // thumb-down; type 2 is the reverse; anything else shows both
                                    // as outlines.
                                    if (reactionType == 1){

                                        mImageViewLike.setImageResource(R.mipmap.baseline_thumb_up_white_48);
                                        mImageViewDisLike.setImageResource(R.mipmap.outline_thumb_down_white_48);
                                    }
                                    else if (reactionType == 2){

                                        mImageViewLike.setImageResource(R.mipmap.outline_thumb_up_white_48);
                                        mImageViewDisLike.setImageResource(R.mipmap.baseline_thumb_down_white_48);
                                    }
                                    else {

                                        mImageViewDisLike.setImageResource(R.mipmap.outline_thumb_down_white_48);
                                        mImageViewLike.setImageResource(R.mipmap.outline_thumb_up_white_48);

                                        reactionType = 0;
                                    }
                                }
                                else {

                                    // A non-success reply without an "error" object throws
                                    // JSONException here, which the catch below prints; in both
                                    // cases the buttons stay hidden.
                                    jsonObject.getJSONObject("error");
                                }
                            } catch (JSONException e1) {

                                e1.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Hides both reaction buttons and shows progress while the request runs. The callback restores
     * them whatever the outcome, then, on success only, redraws them from data.type, where a null
     * type counts as 0. On failure reactionType and the icons stay as they were.
     */
    public void updateReaction(String songId, String userId, String type) {

        mProgress.setVisibility(View.VISIBLE);

        mImageViewDisLike.setVisibility(View.GONE);
        mImageViewLike.setVisibility(View.GONE);

        Ion.with(getApplicationContext())
                .load("POST", "https://services.radio.example/songs/" + songId + "/react")
                .setBodyParameter("userId", userId)
                .setBodyParameter("type", type)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {

                        mProgress.setVisibility(View.GONE);

                        mImageViewDisLike.setVisibility(View.VISIBLE);
                        mImageViewLike.setVisibility(View.VISIBLE);

                        if (e == null) {

                            try {

                                JSONObject jsonObject;

                                jsonObject = new JSONObject(result);

                                if(jsonObject.getString("status").equals("success")){

                                    JSONObject reactionObject = jsonObject.getJSONObject("data");

                                    // Example: clearing a like by sending "0" may return a null
                                    // type, which sets reactionType to 0 and shows both outline
                                    // icons.
                                    if (!reactionObject.isNull("type")) {

                                        reactionType = reactionObject.getInt("type");
                                    }
                                    else {

                                        reactionType = 0;
                                    }

                                    // A type outside 0 to 2 is stored in reactionType but leaves
                                    // the icons as they were.
                                    if (reactionType == 0){

                                        mImageViewDisLike.setImageResource(R.mipmap.outline_thumb_down_white_48);
                                        mImageViewLike.setImageResource(R.mipmap.outline_thumb_up_white_48);
                                    }
                                    else if (reactionType == 1){

                                        mImageViewLike.setImageResource(R.mipmap.baseline_thumb_up_white_48);
                                        mImageViewDisLike.setImageResource(R.mipmap.outline_thumb_down_white_48);
                                    }
                                    else if (reactionType == 2){

                                        mImageViewLike.setImageResource(R.mipmap.outline_thumb_up_white_48);
                                        mImageViewDisLike.setImageResource(R.mipmap.baseline_thumb_down_white_48);
                                    }
                                }
                            }
                            catch (JSONException e1) {

                                e1.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Does nothing for an empty lyric; otherwise passes lyric, artist and song name to
     * LyricActivity as extras.
     */
    public void showSongLyric(Song theSong) {

        if(!(theSong.getLyric().equals(""))) {

            Intent intent = new Intent(RadioActivity.this, LyricActivity.class);

            intent.putExtra(LyricActivity.LYRIC_EXTRA, theSong.getLyric());
            intent.putExtra(LyricActivity.ARTIST_EXTRA, theSong.getArtist());
            intent.putExtra(LyricActivity.TITLE_EXTRA, theSong.getName());

            startActivity(intent);
        }
    }

    /**
     * Records an ad click with a POST that carries a fixed imageType value; the reply and any
     * error are ignored.
     */
    public void sendClick(final String adId) {

        new Thread() {

            @Override
            public void run() {

                Ion.with(getApplicationContext())
                        .load("POST", "https://services.radio.example/ads/" + adId + "/click")
                        .setBodyParameter("imageType", "1")
                        .asString()
                        .setCallback(new FutureCallback<String>() {

                            @Override
                            public void onCompleted(Exception e, String result) {
                            }
                        });
            }
        }.start();

    }

    /**
     * Records an ad impression the same way; showBanner calls it only once the ad image has
     * loaded.
     */
    public void sendPrint(final String adId) {

        new Thread() {

            @Override
            public void run() {

                Ion.with(getApplicationContext())
                        .load("POST", "https://services.radio.example/ads/" + adId + "/print")
                        .setBodyParameter("imageType", "1")
                        .asString()
                        .setCallback(new FutureCallback<String>() {

                            @Override
                            public void onCompleted(Exception e, String result) {
                            }

                        });
            }
        }.start();

    }

    /**
     * Set once the current banner image has loaded; until then the hide button does nothing, so
     * the ad cannot be closed before it is seen.
     */
    boolean isLoaded = false;

    /**
     * Set only by the interstitial's onAdLoaded.
     */
    boolean isFirstOpen = false;

    /**
     * True from showBanner until the hide button closes a loaded banner.
     */
    boolean isShowBanner = false;

    /**
     * Takes the next ad from AdManager, then returns without showing anything when there is no ad,
     * the activity is not visible, or a banner is already on screen. The dialog is shown at once;
     * Picasso fills the image later, and only a successful load counts an impression and enables
     * the hide button.
     */
    public void showBanner() {

        final Ad ad = AdManager.get(getApplicationContext()).getNextAd();

        if (ad == null) {

            return;
        }

        if (!isInRadioActivity) {

            return;
        }

        if (bannerDialog.isShowing()) {

            return;
        }

        isLoaded = false;

        isShowBanner = true;

        View bannerView = getLayoutInflater().inflate(R.layout.fragment_banner, null);

        final ImageView adImageView = bannerView.findViewById(R.id.banner_imageview);

        adImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // An empty link makes the image inert; otherwise the click is recorded both
                // locally and on the server before the link opens in whatever app handles it.
                if (!ad.getLink().equals("")) {

                    EventManager.openAd(getApplicationContext(), ad);
                    sendClick(ad.getId());
                    String url = ad.getLink();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
            }
        });

        final Button mHideButton = bannerView.findViewById(R.id.hide_banner_button);

        Picasso.with(this).load(ad.getVerticalScreenImageUrl()).into(adImageView, new Callback() {

            @Override
            @SuppressLint("ResourceAsColor")
            public void onSuccess() {

                if (adImageView != null) {

                    sendPrint(ad.getId());
                    EventManager.printAd(getApplicationContext(), ad);

                    adImageView.setVisibility(View.VISIBLE);

                    isLoaded = true;

                    // The hide button turns white only on a successful load, matching the moment
                    // isLoaded allows it to close the dialog.
                    mHideButton.setTextColor(getResources().getColor(R.color.white_color));
                }
            }

            @Override
            public void onError() {

                // A failed image closes the dialog right away, so the user is not left with an
                // empty full-screen window.
                if (bannerDialog.isShowing()) {

                    bannerDialog.dismiss();
                }
            }
        });

        mHideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isLoaded) {

                    isShowBanner = false;

                    bannerDialog.dismiss();
                }
            }
        });

        // The translucent background is set on the reused dialog's window before each new content
        // view.
        bannerDialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);

        bannerDialog.setContentView(bannerView);

        if (!bannerDialog.isShowing()) {

            bannerDialog.show();
        }
    }

    @Override
    protected void onStart() {

        super.onStart();

        // When AdManager reports new ads, the blocking progress dialog covers the screen until
        // downloadAds calls onFinish.
        boolean hasUpdate = AdManager.get(getApplicationContext()).hasUpdate(getApplicationContext());

        if (hasUpdate) {

            mProgressDialog.show();

            AdManager.get(getApplicationContext()).downloadAds(getApplicationContext(), new AdManager.OnComplete() {

                @Override
                public void onFinish() {

                    mProgressDialog.dismiss();
                }
            });
        }
    }

    @Override
    protected void onStop() {

        super.onStop();

        // Clearing the flag first stops any later banner, then unregistering stops player
        // callbacks from reaching the stopped screen.
        isInRadioActivity = false;

        mRadioManager.unregisterListener(this);
    }

    /**
     * Callbacks missed while stopped are made up for by redrawing from the manager's current state
     * before registering again. When the FP stream flag is set, the screen always shows the
     * stopped state.
     */
    @Override
    protected void onResume() {

        super.onResume();

        isInRadioActivity = true;

        if (mRadioManager.isFPStream()) {

            showData(false);
        }
        else {

            showData(mRadioManager.isPlaying());
        }

        mRadioManager.registerListener(this);
    }

    /**
     * With the FP stream flag set, a press always starts the main stream, and startRadio clears
     * that flag; otherwise the button toggles between start and stop.
     */
    @OnClick(R.id.radio_imagebutton)
    public void onClickImageButtonRadio() {

        if (mRadioManager.isFPStream()) {

            startRadio();
        }
        else {

            if (!mRadioManager.isPlaying()) {

                startRadio();
            }
            else {

                stopRadio();
            }
        }
    }

    /**
     * PERMISSION_REQUEST is the request code of checkAndRequestPermissions. If the request is
     * denied or cancelled, the radio button is disabled for the rest of this instance's life.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            case PERMISSION_REQUEST: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                else {

                    // Disabling the button stops the user from starting or stopping the stream
                    // from this screen.
                    mImageButtonRadio.setEnabled(false);

                }
                return;
            }
        }
    }

    /**
     * Requests READ_PHONE_STATE only when it is not yet granted and the system reports no
     * rationale to show; when a rationale is due, nothing is requested and the radio button stays
     * enabled.
     */
    private void checkAndRequestPermissions() {

        if (ContextCompat.checkSelfPermission( this, android.Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {

            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.READ_PHONE_STATE)) {

                ActivityCompat.requestPermissions( this,
                        new String[] { android.Manifest.permission.READ_PHONE_STATE }, PERMISSION_REQUEST);

            }

        }

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

    }

    /**
     * The animator sweeps from -1 to 1 over 7000 ms, linearly and endlessly. onAnimationUpdate
     * does nothing, so nothing on screen follows it. Each call cancels the earlier animator and
     * creates a new one.
     */
    public void startAnimation() {

        if (mValueAnimator != null) {

            mValueAnimator.cancel();
        }

        mValueAnimator = ValueAnimator.ofFloat(-1, 1);

        mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);

        mValueAnimator.setInterpolator(new LinearInterpolator());

        mValueAnimator.setDuration(7000);

        mValueAnimator.addUpdateListener(this);

        mValueAnimator.start();
    }

    /**
     * Pausing keeps the animator object, so the next startAnimation cancels it and creates a new
     * one.
     */
    public void stopAnimation() {

        if (mValueAnimator != null) {

            mValueAnimator.pause();
        }
    }


    /**
     * Hides the artist and title labels; showData(false) calls it for the stopped state.
     */
    public void hideData() {

        mTextViewArtist.setVisibility(View.GONE);
        mTextViewTitle.setVisibility(View.GONE);
    }

    public void showData() {

        mTextViewArtist.setVisibility(View.VISIBLE);
        mTextViewTitle.setVisibility(View.VISIBLE);
    }

    /**
     * The button background shows the play icon while stopped; showPauseButton switches it to the
     * stop icon while playing.
     */
    public void showPlayButton() {

        mImageButtonRadio.setBackground(BuildVersionUtil.getDrawable(this, R.drawable.play_ic));
    }

    public void showPauseButton() {

        mImageButtonRadio.setBackground(BuildVersionUtil.getDrawable(this, R.drawable.stop_ic));
    }

    /**
     * finish() removes this activity from the back stack, so going back from login does not return
     * here.
     */
    public void goToLoginActivity() {

        startActivity(new Intent(this, LoginActivity.class));

        finish();
    }

    /**
     * Starts an ACTION_VIEW for the URI; if no activity can handle it, startActivity throws, which
     * openSocialNetwork catches to use its web fallback.
     */
    public void getLaunchIntentForPackage(Uri uri) {

        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    @Override
    public void onError() { }

    @Override
    public void onRadioConnected() { }

    /**
     * Draws the playing state, then tries to show an ad, which showBanner skips if one is already
     * on screen.
     */
    @Override
    public void onRadioStarted() {

        showData(true);

        showBanner();
    }

    /**
     * The stopped state is drawn the same way and also tries to show an ad.
     */
    @Override
    public void onRadioStopped() {

        showData(false);

        showBanner();
    }

    @Override
    public void onRadioLoading() {

        showLoading();
    }

    /**
     * Posts its view changes with runOnUiThread, so it can be called from any thread, including
     * player callbacks.
     */
    public void showLoading() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mAVLoadingIndicatorView.setVisibility(View.VISIBLE);
                mImageButtonRadio.setVisibility(View.GONE);
            }
        });
    }

    public void hideLoading() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Returns quietly when the views are not bound.
                if (mAVLoadingIndicatorView == null || mImageButtonRadio == null) {

                    return;
                }

                mAVLoadingIndicatorView.setVisibility(View.GONE);
                mImageButtonRadio.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Shows the spinner, clears the FP stream flag and resets the manager before starting the
     * fixed stream URL; success or loading is reported back through onRadioStarted or
     * onRadioLoading.
     */
    public void startRadio() {

        showLoading();

        mRadioManager.setFPStream(false);

        mRadioManager.forceReset();

        mRadioManager.startRadio("http://stream.radio-host.example:5310/;stream.mp3");
    }

    /**
     * Uses the same argument as onDestroy and the stop at the end of onCreate.
     */
    public void stopRadio() {

        mRadioManager.stopRadio(true);

    }

    /**
     * Both branches first hide the spinner. Playing starts the animator, shows the labels and the
     * stop icon, hides the message block and shows the action row; stopped pauses the animator and
     * does the reverse.
     */
    public void showData(boolean startedStatus) {

        if (startedStatus) {

            hideLoading();

            startAnimation();
            showData();

            showPauseButton();

            mLinearLayoutMessage.setVisibility(View.GONE);
            mLinearLayoutActions.setVisibility(View.VISIBLE);
        }
        else {

            hideLoading();

            stopAnimation();
            hideData();

            showPlayButton();

            mLinearLayoutMessage.setVisibility(View.VISIBLE);
            mLinearLayoutActions.setVisibility(View.GONE);
        }
    }

    /**
     * Hands the metadata to the UI thread because analizeMetaData changes views.
     */
    @Override
    public void onMetaDataReceived(final String metadata) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                analizeMetaData(metadata);
            }
        });
    }

    @Override
    public void onStreamEnded() {

    }

    @Override
    protected void onDestroy() {

        // The bottom sheet is dismissed before super.onDestroy so that no open dialog outlives its
        // window.
        if (mBottomSheetDialog != null) {

            mBottomSheetDialog.dismiss();
        }

        super.onDestroy();

        // Leaving this activity for good stops playback and the manager's foreground state.
        mRadioManager.stopRadio(true);

        mRadioManager.stopForeground();
    }

    /**
     * Gets the manager with the application context, turns on its logging and connects; onCreate
     * calls it once, before any use of mRadioManager.
     */
    private void initRadioManager() {

        mRadioManager = RadioManager.with(getApplicationContext());

        mRadioManager.setLogging(true);

        mRadioManager.connect();
    }
}
