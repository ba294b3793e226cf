/*
 * Hosts the app's main screen: a navigation drawer whose items swap fragments into one container,
 * with the first fragment picked from a stored preference. A drawer selection is only recorded as
 * pending and is loaded when the drawer finishes closing, so currentNavigationID and
 * fragmentMenuID are shared between the selection listener, the drawer listener and loadFragment.
 * Startup also begins a billing check. For non-premium users that check leads to the consent flow
 * and then to ad placement, so bannerAdsManager is created late and the lifecycle methods
 * null-check it. Clickable header and footer views play frame animations, the drawer is recolored
 * from enum colour sets, and a rating prompt can appear at most once per day.
 */
package com.dratara.ski.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.Purchase;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdSize;
import com.dratara.ski.R;
import com.dratara.ski.components.MirroredTextView;
import com.dratara.ski.managers.AdsManager;
import com.dratara.ski.managers.BannerAdsManager;
import com.dratara.ski.managers.ConsentManagerGDPR;
import com.dratara.ski.premium.BillingManager;
import com.dratara.ski.premium.PremiumStatus;
import com.dratara.ski.sharedprefs.SharedPrefsDefault;
import com.dratara.ski.stock.UpdateManager;
import com.dratara.ski.ui.floating.FloaterService;

import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * Acts as the drawer's item-selection listener, so taps on drawer items arrive in
 * onNavigationItemSelected.
 */
public class ActivityMain extends ActivityBase implements NavigationView.OnNavigationItemSelectedListener {
    private static final String TAG = "ActivityMain";
    /**
     * Starts as EMPTY, so the first setNavigationColors call with any other value applies its
     * colours. A call with EMPTY while still EMPTY changes nothing.
     */
    private NavigationColor navigationColor = NavigationColor.EMPTY;
    private TextView appNameFull;
    private MirroredTextView naviHeaderKaomoji;
    /**
     * Stays null for premium users and until the billing and consent callbacks reach placeAds,
     * which is why onPause, onResume, onDestroy and getAdViewHeight all check it.
     */
    private BannerAdsManager bannerAdsManager;
    /**
     * Created in checkIfPremium and destroyed after the first purchase update, or in onDestroy.
     */
    private BillingManager billingManager;
    /**
     * Id of the drawer item whose fragment is shown; -1 until the first loadFragment.
     */
    private int currentNavigationID = -1;
    /**
     * Drawer item waiting to be loaded when the drawer closes; -1 means nothing is pending.
     * loadFragment resets it.
     */
    private int fragmentMenuID = -1;
    @BindView(R.id.drawer_layout) DrawerLayout drawer;
    @BindView(R.id.nav_view) NavigationView navigationView;
    @BindView(R.id.nav_footer) TextView navFooter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must run before the setup calls, because they use the bound drawer,
        // navigationView and navFooter fields. setupNavigation must also come before the item
        // lookups below, since it inflates the menu they refer to.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        UpdateManager.updateKaomojis(this);
        setupSwipeBack();
        setupNavigation();
        // The preference is stored as a string and parsed to an int, so a value such as "3"
        // becomes 3 and maps to nav_groups. Any number outside 1 to 4 maps to nav_home. A
        // non-numeric stored value would make parseInt throw.
        final int navID = getNavigationID(Integer.parseInt(SharedPrefsDefault.getInstance(this).get("preferredFragment", "0")));
        navigationView.setCheckedItem(navID);
        navigationView.getMenu().performIdentifierAction(navID, 0);
        // Loads the start fragment directly instead of waiting for a drawer close. loadFragment
        // also records it as current and clears any pending fragmentMenuID.
        loadFragment(navID);
        // Starts the billing query. Its callback decides between removing interstitials and
        // running the consent and ad flow.
        checkIfPremium();
        // The first run of this records the first-launch time through getStartDate, which later
        // starts the three-day wait before the rating prompt.
        showReviewRequest();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The banner exists only after placeAds has run, which happens asynchronously after
        // billing and consent, so it can still be null here.
        if (!PremiumStatus.isPremiumUser() && bannerAdsManager != null) {
            bannerAdsManager.pauseAdView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!PremiumStatus.isPremiumUser() && bannerAdsManager != null) {
            bannerAdsManager.resumeAdView();
        }
        // While the preference is on, every resume sends the floater service a TASK_START, not
        // only the first launch.
        if (SharedPrefsDefault.getInstance(this).get("alwaysShowFloater", false))
            startService(new Intent(this, FloaterService.class).putExtra(FloaterService.TASK, FloaterService.TASK_START));
    }

    @Override
    protected void onDestroy() {
        // The billing connection and the banner end with the screen, so no later answer reaches it.
        if (billingManager != null) billingManager.destroy();
        if (bannerAdsManager != null) bannerAdsManager.destroyAdView();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back never steps through earlier fragments: with the drawer closed it finishes the
        // activity outright.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            finish();
        }
    }

    /**
     * Picking the item that is already shown leaves fragmentMenuID untouched, so closing the
     * drawer reloads nothing. Returning true lets the item show as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The fragment is loaded once the drawer has closed
        if (currentNavigationID != item.getItemId()) fragmentMenuID = item.getItemId();
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void setupSwipeBack() {
        // Swipe-back starts with no edge flags set, so the gesture is off while the drawer is
        // closed.
        getSwipeBackLayout().setEdgeTrackingEnabled(0);
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                // The left-edge swipe-back gesture is enabled only while the drawer is fully open.
                getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                // Edge tracking is turned off again so swipes on the fragment content do not
                // trigger swipe-back.
                getSwipeBackLayout().setEdgeTrackingEnabled(0);

                // A close by swipe or back press with no pending selection leaves fragmentMenuID
                // at -1, so no fragment is reloaded.
                if (fragmentMenuID != -1) {
                    loadFragment(fragmentMenuID);
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * Lets other screens change the section directly. It checks the drawer item and loads at once,
     * without the drawer-close step.
     */
    void switchToFragment(int itemId) {
        navigationView.setCheckedItem(itemId);
        loadFragment(itemId);
    }

    private void setupNavigation() {
        // The menu is inflated here, not from layout, so it exists before onCreate checks and
        // triggers the start item.
        navigationView.inflateMenu(R.menu.activity_main_drawer);
        navigationView.setNavigationItemSelectedListener(this);
        appNameFull = navigationView.getHeaderView(0).findViewById(R.id.appNameFull);
        // The resting title puts the three initials in bold white, one word per line. The title
        // animation builds up this same markup and restores it afterwards.
        appNameFull.setText(Html.fromHtml("<font color='#ffffff'><b>S</b></font>upplementary <br><font color='#ffffff'><b>K</b></font>aomoji <br><font " +
                "color='#ffffff'><b>I</b></font>nput"));
        setupNavigationTitleAnimation();

        naviHeaderKaomoji = navigationView.getHeaderView(0).findViewById(R.id.navHeaderImage);
        setupNavigationImageAnimation();

        setupNavigationFooterAnimation();
    }


    private void setupNavigationImageAnimation() {
        naviHeaderKaomoji.setOnClickListener(new View.OnClickListener() {
            // This flag belongs to the one listener instance and alternates between the two passes
            // of the same fadeIn animator in one click cycle, not between clicks.
            boolean isAnimating = false;

            @Override
            public void onClick(final View v) {
                // One click runs fade out, fade in with frames, fade out again, then fade in with
                // the resting text. Each fadeOut end starts fadeIn, and the frame animator's end
                // starts fadeOut again.
                final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(naviHeaderKaomoji, "alpha", 0f);
                final ObjectAnimator fadeIn = ObjectAnimator.ofFloat(naviHeaderKaomoji, "alpha", 1f);
                fadeIn.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(final Animator animationFadeIn) {
                        // First pass (flag false): the frame animation plays. Second pass (flag
                        // true): only the final two-line text is shown.
                        if (! isAnimating) {
                            naviHeaderKaomoji.setText("(╮°-°)╮┳━━┳");
                            // Values 0 to 19 run over the kaomoji_animation_duration resource.
                            // Values 0 to 18 each select a frame; 19 has no case, so the frame for
                            // 18 stays on screen until the fade.
                            final ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 19);
                            valueAnimator.setDuration(getResources().getInteger(R.integer.kaomoji_animation_duration));
                            valueAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(final Animator animation) {
                                    // Clicks are blocked while frames run, so a new click cannot
                                    // start a second fade chain over this one.
                                    naviHeaderKaomoji.setClickable(false);
                                }

                                @Override
                                public void onAnimationEnd(final Animator animation) {
                                    // Starting fadeOut here leads, through its end listener, to
                                    // the second fadeIn pass with the resting text.
                                    fadeOut.start();
                                    naviHeaderKaomoji.setClickable(true);
                                }
                            });
                            valueAnimator.addUpdateListener(animation -> {
                                switch ((int) animation.getAnimatedValue()) {
                                    case 0:
                                        naviHeaderKaomoji.setText("(╮°-°)╮┳━━┳");
                                        break;
                                    case 1:
                                        naviHeaderKaomoji.setText("(╮°-°)╮┳━━┳");
                                        break;
                                    case 2:
                                        naviHeaderKaomoji.setText("(╯°□°)╯彡┻━━┻");
                                        break;
                                    case 3:
                                        naviHeaderKaomoji.setText("(╯°□°)╯ ︵ ┳━━┳");
                                        break;
                                    case 4:
                                        naviHeaderKaomoji.setText("(╯°□°)╯ ︵ ︵ ┻━━┻");
                                        break;
                                    case 5:
                                        naviHeaderKaomoji.setText("(╯°□°)╯ ︵ ︵ ︵ ┳━━┳");
                                        break;
                                    case 6:
                                        naviHeaderKaomoji.setText("(╯°□°)╯ ︵ ︵ ︵ ︵ ┻━━┻");
                                        break;
                                    case 7:
                                        naviHeaderKaomoji.setText("(╯°□°)╯ ︵ ︵ ︵ ︵ ︵ ┳━━┳");
                                        break;
                                    case 8:
                                        naviHeaderKaomoji.setText("(╮°-°)╮ ︵ ︵ ︵ ︵ ︵ ┳━━┳");
                                        break;
                                    case 9:
                                        naviHeaderKaomoji.setText("(╯°-°)╯ ︵ ︵ ︵ ︵ ┳━━┳");
                                        break;
                                    case 10:
                                        naviHeaderKaomoji.setText("(╮°-°)╮ ︵ ︵ ︵ ︵ ┳━━┳");
                                        break;
                                    case 11:
                                        naviHeaderKaomoji.setText("(╯°-°)╯ ︵ ︵ ︵ ┳━━┳");
                                        break;
                                    case 12:
                                        naviHeaderKaomoji.setText("(╮°-°)╮ ︵ ︵ ︵ ┳━━┳");
                                        break;
                                    case 13:
                                        naviHeaderKaomoji.setText("(╯°-°)╯ ︵ ︵ ┳━━┳");
                                        break;
                                    case 14:
                                        naviHeaderKaomoji.setText("(╮°-°)╮ ︵ ︵ ┳━━┳");
                                        break;
                                    case 15:
                                        naviHeaderKaomoji.setText("(╯°-°)╯ ︵ ┳━━┳");
                                        break;
                                    case 16:
                                        naviHeaderKaomoji.setText("(╮°-°)╮ ︵ ┳━━┳");
                                        break;
                                    case 17:
                                        naviHeaderKaomoji.setText("(╯°-°)╯┳━━┳");
                                        break;
                                    case 18:
                                        naviHeaderKaomoji.setText("(╮°-°)╮┳━━┳");
                                        break;
                                }
                            });
                            valueAnimator.start();
                        } else {
                            // The resting text after a click is two lines separated by a blank
                            // line, not the text shown before the click.
                            naviHeaderKaomoji.setText("(╮°-°)╮┳━━┳ \n\n( ╯°□°)╯彡┻━━┻");
                        }
                        // Flipping here makes the next fadeIn start take the other branch. Two
                        // passes per click return the flag to false.
                        isAnimating = ! isAnimating;
                    }
                });
                fadeOut.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(final Animator animationFade) {
                        fadeIn.start();
                    }
                });
                // Everything above only wires listeners; this start begins the chain.
                fadeOut.start();
            }
        });
    }

    private void setupNavigationFooterAnimation() {
        navFooter.setOnClickListener(new View.OnClickListener() {
            boolean isAnimating = false;

            @Override
            public void onClick(final View v) {
                final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(navFooter, "alpha", 0f);
                final ObjectAnimator fadeIn = ObjectAnimator.ofFloat(navFooter, "alpha", 1f);
                fadeIn.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(final Animator animationFadeIn) {
                        if (! isAnimating) {
                            navFooter.setText("‿︵‿︵‿︵‿ヽ(°□° )ノ︵‿︵‿︵‿︵");
                            // Values 0 to 22 alternate between two mirrored wave strings, so the
                            // footer appears to ripple over the duration.
                            final ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 22);
                            valueAnimator.setDuration(getResources().getInteger(R.integer.kaomoji_animation_duration));
                            valueAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(final Animator animation) {
                                    navFooter.setClickable(false);
                                }

                                @Override
                                public void onAnimationEnd(final Animator animation) {
                                    fadeOut.start();
                                    navFooter.setClickable(true);
                                }
                            });
                            valueAnimator.addUpdateListener(animation -> {
                                // Odd values show the shifted wave and even values the starting
                                // one. Because 22 is even, the last update leaves the starting
                                // string.
                                if ((int) animation.getAnimatedValue() % 2 != 0) {
                                    navFooter.setText("︵‿︵‿︵‿︵ヽ(°□° )ノ‿︵‿︵‿︵‿");
                                } else {
                                    navFooter.setText("‿︵‿︵‿︵‿ヽ(°□° )ノ︵‿︵‿︵‿︵");
                                }
                            });
                            valueAnimator.start();
                        } else {
                            // Second pass: the footer returns to the same string it had before the
                            // click.
                            navFooter.setText("‿︵‿︵‿︵‿ヽ(°□° )ノ︵‿︵‿︵‿︵");
                        }
                        isAnimating = ! isAnimating;
                    }
                });
                fadeOut.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(final Animator animationFade) {
                        fadeIn.start();
                    }
                });
                fadeOut.start();
            }
        });
    }

    private void setupNavigationTitleAnimation() {
        appNameFull.setOnClickListener(new View.OnClickListener() {
            boolean isAnimating = false;

            @Override
            public void onClick(final View v) {
                final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(appNameFull, "alpha", 0f);
                final ObjectAnimator fadeIn = ObjectAnimator.ofFloat(appNameFull, "alpha", 1f);
                fadeIn.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(final Animator animationFadeIn) {
                        if (! isAnimating) {
                            appNameFull.setText(Html.fromHtml("<font color='#ffffff'><b>S</b></font>upplementary <br><font " +
                                    "color='#ffffff'><b>K</b></font>aomoji <br><font color='#ffffff'><b>I</b></font>nput"));
                            // Values 0 to 29 drive the title frames. Those with no case leave the
                            // previous frame in place.
                            final ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 29);
                            valueAnimator.setDuration(getResources().getInteger(R.integer.kaomoji_animation_duration));
                            valueAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(final Animator animation) {
                                    appNameFull.setClickable(false);
                                }

                                @Override
                                public void onAnimationEnd(final Animator animation) {
                                    fadeOut.start();
                                    appNameFull.setClickable(true);
                                }
                            });
                            valueAnimator.addUpdateListener(animation -> {
                                switch ((int) animation.getAnimatedValue()) {
                                    // Frames 0 to 2 show only the initials, 3 to 14 spell out the
                                    // first word one letter per step, 15 to 20 the second, and 21
                                    // to 24 the third. Frames 25 to 28 replace the title with a
                                    // face.
                                    case 0:
                                        appNameFull.setText(Html.fromHtml("<font color='#ffffff'><b>S</b></font><br><br>"));
                                        break;
                                    case 1:
                                        appNameFull.setText(Html.fromHtml("<font color='#ffffff'><b>S</b></font><br><font color='#ffffff'><b>K</b></font>" +
                                                "<br>"));
                                        break;
                                    case 2:
                                        appNameFull.setText(Html.fromHtml("<font color='#ffffff'><b>S</b></font><br><font color='#ffffff'><b>K</b></font>" +
                                                "<br><font color='#ffffff'><b>I</b></font>"));
                                        break;
                                    case 3:
                                        appNameFull.setText(Html.fromHtml("<font color='#ffffff'><b>S</b></font>u<br><font color='#ffffff'><b>K</b></font><br><font " +
                                                "color='#ffffff'><b>I</b></font>"));
                                        break;
                                    case 4:
                                        appNameFull.setText(Html.fromHtml("<font color='#ffffff'><b>S</b></font>up<br><font color='#ffffff'><b>K</b></font><br><font " +
                                                "color='#ffffff'><b>I</b></font>"));
                                        break;
                                    case 5:
                                        appNameFull.setText(Html.fromHtml("<font color='#ffffff'><b>S</b></font>upp<br><font color='#ffffff'><b>K</b></font><br><font " +
                                                "color='#ffffff'><b>I</b></font>"));
                                        break;
                                    case 6:
                                        appNameFull.setText(Html.fromHtml("<font color='#ffffff'><b>S</b></font>uppl<br><font color='#ffffff'><b>K</b></font><br><font " +
                                                "color='#ffffff'><b>I</b></font>"));
                                        break;
                                    case 7:
                                        appNameFull.setText(Html.fromHtml("<font color='#ffffff'><b>S</b></font>upple<br><font color='#ffffff'><b>K</b></font><br><font" +
                                                " color='#ffffff'><b>I</b></font>"));
                                        break;
                                    case 8:
                                        appNameFull.setText(Html.fromHtml("<font color='#ffffff'><b>S</b></font>upplem<br><font color='#ffffff'><b>K</b></font><br><font " +
                                                "color='#ffffff'><b>I</b></font>"));
                                        break;
                                    case 9:
                                        appNameFull.setText(Html.fromHtml("<font color='#ffffff'><b>S</b></font>uppleme<br><font color='#ffffff'><b>K</b></font><br><font " +
                                                "color='#ffffff'><b>I</b></font>"));
                                        break;
                                    case 10:
                                        appNameFull.setText(Html.fromHtml("<font color='#ffffff'><b>S</b></font>upplemen<br><font color='#ffffff'><b>K</b></font><br><font " +
                                                "color='#ffffff'><b>I</b></font>"));
                                        break;
                                    case 11:
                                        appNameFull.setText(Html.fromHtml("<font color='#ffffff'><b>S</b></font>upplement<br><font color='#ffffff'><b>K</b></font><br><font " +
                                                "color='#ffffff'><b>I</b></font>"));
                                        break;
                                    case 12:
                                        appNameFull.setText(Html.fromHtml("<font color='#ffffff'><b>S</b></font>upplementa<br><font color='#ffffff'><b>K</b></font><br><font " +
                                                "color='#ffffff'><b>I</b></font>"));
                                        break;
                                    case 13:
                                        appNameFull.setText(Html.fromHtml("<font color='#ffffff'><b>S</b></font>upplementar<br><font color='#ffffff'><b>K</b></font><br><font" +
                                                " color='#ffffff'><b>I</b></font>"));
                                        break;
                                    case 14:
                                        appNameFull.setText(Html.fromHtml("<font color='#ffffff'><b>S</b></font>upplementary<br><font color='#ffffff'><b>K</b></font><br><font " +
                                                "color='#ffffff'><b>I</b></font>"));
                                        break;
                                    case 15:
                                        appNameFull.setText(Html.fromHtml("<font color='#ffffff'><b>S</b></font>upplementary<br><font color='#ffffff'><b>K</b></font>a<br><font " +
                                                "color='#ffffff'><b>I</b></font>"));
                                        break;
                                    case 16:
                                        appNameFull.setText(Html.fromHtml("<font color='#ffffff'><b>S</b></font>upplementary<br><font color='#ffffff'><b>K</b></font>ao<br><font " +
                                                "color='#ffffff'><b>I</b></font>"));
                                        break;
                                    case 17:
                                        appNameFull.setText(Html.fromHtml("<font color='#ffffff'><b>S</b></font>upplementary<br><font color='#ffffff'><b>K</b></font>aom<br><font" +
                                                " color='#ffffff'><b>I</b></font>"));
                                        break;
                                    case 18:
                                        appNameFull.setText(Html.fromHtml("<font color='#ffffff'><b>S</b></font>upplementary<br><font color='#ffffff'><b>K</b></font>aomo<br><font " +
                                                "color='#ffffff'><b>I</b></font>"));
                                        break;
                                    case 19:
                                        appNameFull.setText(Html.fromHtml("<font color='#ffffff'><b>S</b></font>upplementary<br><font color='#ffffff'><b>K</b></font>aomoj<br><font " +
                                                "color='#ffffff'><b>I</b></font>"));
                                        break;
                                    case 20:
                                        appNameFull.setText(Html.fromHtml("<font color='#ffffff'><b>S</b></font>upplementary<br><font color='#ffffff'><b>K</b></font>aomoji<br><font " +
                                                "color='#ffffff'><b>I</b></font>"));
                                        break;
                                    case 21:
                                        appNameFull.setText(Html.fromHtml("<font color='#ffffff'><b>S</b></font>upplementary<br><font color='#ffffff'><b>K</b></font>aomoji<br><font " +
                                                "color='#ffffff'><b>I</b></font>n"));
                                        break;
                                    case 22:
                                        appNameFull.setText(Html.fromHtml("<font color='#ffffff'><b>S</b></font>upplementary<br><font color='#ffffff'><b>K</b></font>aomoji<br><font " +
                                                "color='#ffffff'><b>I</b></font>np"));
                                        break;
                                    case 23:
                                        appNameFull.setText(Html.fromHtml("<font color='#ffffff'><b>S</b></font>upplementary<br><font color='#ffffff'><b>K</b></font>aomoji<br><font " +
                                                "color='#ffffff'><b>I</b></font>npu"));
                                        break;
                                    case 24:
                                        appNameFull.setText(Html.fromHtml("<font color='#ffffff'><b>S</b></font>upplementary<br><font color='#ffffff'><b>K</b></font>aomoji<br><font " +
                                                "color='#ffffff'><b>I</b></font>nput"));
                                        break;
                                    case 25:
                                        appNameFull.setText("\n(◕‿◕)");
                                        break;
                                    case 26:
                                        appNameFull.setText("\n(◕‿◕)");
                                        break;
                                    case 27:
                                        appNameFull.setText("\n(◕‿~)");
                                        break;
                                    case 28:
                                        appNameFull.setText("\n(◕‿~)");
                                        break;
                                }
                            });
                            valueAnimator.start();
                        } else {
                            // The second pass restores the full three-line title, replacing the
                            // face left by the last frame.
                            appNameFull.setText(Html.fromHtml("<font color='#ffffff'><b>S</b></font>upplementary <br><font " +
                                    "color='#ffffff'><b>K</b></font>aomoji <br><font color='#ffffff'><b>I</b></font>nput"));
                        }
                        isAnimating = ! isAnimating;
                    }
                });
                fadeOut.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(final Animator animationFade) {
                        fadeIn.start();
                    }
                });
                fadeOut.start();
            }
        });
    }

    @Override
    public void setupComponents(final Toolbar toolbar) {
        // statusBarHeight comes from ActivityBase. Padding the toolbar's top by it keeps the
        // toolbar content below the status bar area.
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        // Ties the toolbar's navigation button to the drawer. Adding it as a drawer listener keeps
        // the icon in step with drawer motion, and syncState sets the icon for the current open or
        // closed state.
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string
                .navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
    }

    @Override
    public void setupComponents(final Toolbar toolbar, boolean differentButtonColor) {
        // Does the same toolbar padding and drawer toggle setup as the single-argument overload.
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string
                .navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
    }

    private void loadFragment(int itemId) {
        Fragment fragment;
        // Maps a drawer item id to a new fragment instance each time, so even a repeated load gets
        // a fresh fragment. Unknown ids fall back to home.
        switch (itemId) {
            case R.id.nav_home:
                fragment = FragmentHome.newInstance();
                break;
            case R.id.nav_kaomoji:
                fragment = FragmentKaomoji.newInstance();
                break;
            case R.id.nav_create:
                // The create section shows its real fragment only for premium users; others get
                // the premium-missing fragment in its place.
                fragment = PremiumStatus.isPremiumUser() ? FragmentCreate.newInstance(this) : FragmentPremiumMissing.newInstance();
                break;
            case R.id.nav_groups:
                fragment = FragmentGroups.newInstance(this);
                break;
            case R.id.nav_customize:
                fragment = FragmentCustomize.newInstance(this);
                break;
            case R.id.nav_rankings:
                fragment = FragmentRanking.newInstance();
                break;
            case R.id.nav_settings:
                fragment = FragmentSettings.newInstance();
                break;
            default:
                fragment = FragmentHome.newInstance();
                break;
        }
        // replace removes whatever fragment is in the container. The transaction is not added to
        // the back stack, so back presses do not return to earlier sections.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        // Clearing the pending id here keeps a later drawer close from loading the same section
        // again.
        fragmentMenuID = -1;
        currentNavigationID = itemId;
    }

    @Override
    public void setNavigationColors(final NavigationColor navigationColor) {
        // Reapplying the current colour set is skipped, which saves resource lookups on repeated
        // calls from fragments.
        if (this.navigationColor != navigationColor) {
            setNavigationColors(navigationColor.themeColors);
            this.navigationColor = navigationColor;
        }
    }

    /**
     * The array order is fixed: 0 header background (also the footer text colour), 1 item
     * background, 2 icon tint list, 3 text colour list. Every enum entry must supply these four in
     * that order.
     */
    private void setNavigationColors(int[] themeColors) {
        navigationView.getHeaderView(0).setBackgroundResource(themeColors[0]);
        navigationView.setItemBackgroundResource(themeColors[1]);
        navigationView.setItemIconTintList(getResources().getColorStateList(themeColors[2]));
        navigationView.setItemTextColor(getResources().getColorStateList(themeColors[3]));
        navFooter.setTextColor(getResources().getColor(themeColors[0]));
    }

    private void showReviewRequest() {
        // Ask for a rating at most once a day, starting three days after the first launch
        final long startDate = getStartDate();
        // 3 * 24 * 60 * 60 * 1000 is 259,200,000 ms, three days, and fits in an int before the
        // long subtraction is compared against it.
        if (SharedPrefsDefault.getInstance(this).get("showRatePrompt", true)
                && System.currentTimeMillis() - startDate > 3 * 24 * 60 * 60 * 1000) {

            // The default "00000000" never equals a real yyyyMMdd date, so the first eligible day
            // always shows the prompt.
            final String showDate = SharedPrefsDefault.getInstance(this).get("showRateDate", "00000000");
            final String currentDate = DateFormat.format("yyyyMMdd", System.currentTimeMillis()).toString();
            if (! showDate.equals(currentDate)) {
                // Today's date is saved before the dialog shows, so dismissing it in any way still
                // counts as today's showing.
                SharedPrefsDefault.getInstance(this).put("showRateDate", currentDate);
                // Rate opens the store listing and leaves the prompt active. Never turns the
                // prompt off for good. Later does nothing, so the prompt can return on a later
                // day.
                final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.rateAppTitle).setMessage(R.string.rateAppMessage)
                        .setPositiveButton(R.string.rate, (dialogInterface, i) -> {
                            try {
                                // Tries the store app scheme first. If no activity handles it, the
                                // same listing opens as a web page.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                            } catch (final ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                            }
                        }).setNegativeButton(R.string.never, (dialog1, which) -> SharedPrefsDefault.getInstance(this).put("showRatePrompt", false))
                        .setNeutralButton(R.string.later, (dialog1, which) -> {
                        }).create();
                dialog.show();
            }
        }
    }

    private long getStartDate() {
        // -1 marks "never recorded". The first call stores the current time, and later calls
        // return that same value.
        long startDate = SharedPrefsDefault.getInstance(this).get("startDate", - 1L);
        if (startDate == - 1L) {
            startDate = System.currentTimeMillis();
            SharedPrefsDefault.getInstance(this).put("startDate", startDate);
        }
        return startDate;
    }

    private void adConsentForm() {
        // Runs only when billing found no verified purchase. Every branch below ends in placeAds,
        // except the buy option.
        final ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {AdsManager.ADMOB_PUBLISHER_ID};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(final ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                final int consentSelection = SharedPrefsDefault.getInstance(ActivityMain.this).get("gdprConsentSelect", ConsentManagerGDPR.GDPR_CONSENT_UNKNOWN);
                // The dialog is only considered when no selection is stored (UNKNOWN), and only
                // shown for requests inside the EEA or of unknown location. Everyone else gets ads
                // straight away.
                if (consentSelection == ConsentManagerGDPR.GDPR_CONSENT_UNKNOWN) {
                    if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                        // The dialog's choice is passed back as one of four option constants. Each
                        // sets the consent status before acting.
                        ConsentManagerGDPR.getConsentDialogForGDPR(ActivityMain.this, option -> {
                            switch (option) {
                                case ConsentManagerGDPR.GDPR_CONSENT_YES:
                                    // Personalized ads
                                    consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
                                    placeAds();
                                    break;
                                case ConsentManagerGDPR.GDPR_CONSENT_NO:
                                    // Non-personalized ads
                                    consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                                    placeAds();
                                    break;
                                case ConsentManagerGDPR.GDPR_CONSENT_BUY:
                                    // Open the premium screen
                                    consentInformation.setConsentStatus(ConsentStatus.UNKNOWN);
                                    startActivity(new Intent(ActivityMain.this, ActivityStandalone.class).putExtra("preferredFragment", R.id.nav_premium));
                                    break;
                                // This choice still shows ads, with the consent status left
                                // unknown.
                                case ConsentManagerGDPR.GDPR_CONSENT_BANNER:
                                    consentInformation.setConsentStatus(ConsentStatus.UNKNOWN);
                                    placeAds();
                                    break;
                            }
                        }).show();
                    } else {
                        placeAds();
                    }
                } else {
                    placeAds();
                }
            }

            // A failed consent lookup does not block ads; placeAds runs anyway.
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
                placeAds();
            }
        });
    }

    private void placeAds() {
        // Premium users get neither an interstitial nor a banner, so bannerAdsManager stays null
        // for them.
        if (! PremiumStatus.isPremiumUser()) {
            reloadInterstitialAd();
            // The banner is placed inside main_container for the main-screen location with a smart
            // banner size. Its height is then exposed through getAdViewHeight.
            bannerAdsManager = new BannerAdsManager(this, findViewById(R.id.main_container), AdsManager.BannerLocation.MAIN_SCREEN, AdSize.SMART_BANNER);
            bannerAdsManager.loadAds();
        }
    }

    int getAdViewHeight() {
        // Returns 0 while no banner exists, so callers can use the value as a layout offset at any
        // time.
        if (bannerAdsManager == null) return 0;
        return bannerAdsManager.getAdViewHeight();
    }

    private void checkIfPremium() {
        // Of the three callbacks, only the purchase update acts. The consent and ad flow is
        // started only from there.
        billingManager = new BillingManager(ActivityMain.this, new BillingManager.BillingUpdatesListener() {
            @Override
            public void onBillingClientSetupFinished() {

            }

            @Override
            public void onConsumeFinished(String token, int result) {

            }

            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {
                // A verified purchase removes the interstitial. Otherwise the consent flow decides
                // how ads are placed.
                if (PremiumStatus.verifyPurchase(ActivityMain.this, purchases)) {
                    removeInterstitialAd();
                } else {
                    adConsentForm();
                }
                // The billing connection is closed after the first purchase update, so later
                // updates are not handled here.
                billingManager.destroy();
            }
        });
    }

    private int getNavigationID(int preferredFragment) {
        // Maps the stored preference number to a drawer item, for example 4 to nav_rankings. 0 and
        // every unlisted number map to nav_home.
        switch (preferredFragment) {
            case 1:
                return R.id.nav_kaomoji;
            case 2:
                return R.id.nav_create;
            case 3:
                return R.id.nav_groups;
            case 4:
                return R.id.nav_rankings;
            default:
                return R.id.nav_home;
        }
    }

    public enum NavigationColor {
        /**
         * Each entry lists header colour, item background drawable, icon tint and text colour
         * resources, in the order setNavigationColors reads them.
         */
        BLUE(new int[]{R.color.colorPrimary, R.drawable.navigation_item_background, R.color.navigation_item_icon, R.color.navigation_item_text}),
        RED(new int[]{R.color.favorite_red_kaomoji_background, R.drawable.navigation_item_background_fav, R.color.navigation_item_icon_fav,
                R.color.navigation_item_text_fav}),
        YELLOW(new int[]{R.color.used_yellow, R.drawable.navigation_item_background_rank, R.color.navigation_item_icon_rank, R.color.navigation_item_text_rank}),
        GREEN(new int[]{R.color.recent_green, R.drawable.navigation_item_background_rec, R.color.navigation_item_icon_rec, R.color.navigation_item_text_rec}),
        PURPLE(new int[]{R.color.create_purple, R.drawable.navigation_item_background_create, R.color.navigation_item_icon_create,
                R.color.navigation_item_text_create}),
        GREY(new int[]{R.color.options_grey, R.drawable.navigation_item_background_options, R.color.navigation_item_icon_options, R.color.navigation_item_text_options}),
        /**
         * The initial placeholder uses a transparent header and grey resources for the other three
         * slots.
         */
        EMPTY(new int[]{android.R.color.transparent, R.color.options_grey, R.color.options_grey, R.color.options_grey});

        /**
         * Resource ids read by index in setNavigationColors; the array is shared, not copied, per
         * entry.
         */
        int[] themeColors;

        NavigationColor(final int[] themeColorIds) {
            themeColors = themeColorIds;
        }
    }
}
