package com.dratara.ski.ui;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.transition.Fade;
import android.transition.Slide;
import android.transition.TransitionSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dratara.ski.R;
import com.dratara.ski.sharedprefs.SharedPrefsDefault;

// This fragment should be used to contain the inner fragments which contain kaomoji information

public class FragmentKaomoji extends Fragment {

    private static final String TAG = FragmentKaomoji.class.getSimpleName();
    Unbinder unbinder;

    // Commonly used variables
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.bottom_navigation) BottomNavigationView bottomNavigationView;
    @BindView(R.id.appbar) AppBarLayout appBar;

    // Bottom Navigation variables
    private int currentItem;
    /**
     * This holds the last animated color, so the next animation starts from whatever color is
     * showing, even halfway through a change.
     */
    private int currentColor;
    /**
     * The start and end colors are replaced with setIntValues before every start. ofArgb blends
     * the colors per ARGB channel.
     */
    private ValueAnimator backgroundAnimator = ValueAnimator.ofArgb(0, 0);

    public FragmentKaomoji() {
        // Required empty public constructor
    }

    // Factory method to create a new instance of this fragment
    public static FragmentKaomoji newInstance() {
        FragmentKaomoji fragment = new FragmentKaomoji();

        TransitionSet transitionSet = new TransitionSet();
        transitionSet.addTransition(new Slide(Gravity.TOP)
                .addTarget(R.id.appbar))
                .addTransition(new Slide(Gravity.BOTTOM)
                        .addTarget(R.id.bottom_navigation))
                .addTransition(new Slide(Gravity.BOTTOM)
                        .addTarget(R.id.fragment_container_inner)
                        .setStartDelay(250));

        fragment.setEnterTransition(transitionSet);
        fragment.setExitTransition(new Fade());
        return fragment;
    }

    /**
     * setupBottomNavigation must run before the header code. Selecting the first tab fires the
     * item listener, which sets the currentItem that the title checks read.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.content_kaomoji, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // Set up variables. A view made again starts with no tab shown, so the tab selected below
        // loads and takes its colour again.
        currentColor = getResources().getColor(R.color.colorPrimary);
        currentItem = 0;
        
        // Set up the toolbar
        ((ActivityBase) getActivity()).setupComponents(toolbar);

        // Create Bottom Navigation
        setupBottomNavigation();

        // Customize header
        if (getActivity() instanceof ActivityStandalone) {

            // Hide the bottom navigation
            bottomNavigationView.setVisibility(View.GONE);

            // Set up header
            if (currentItem == R.id.bottom_navi_favorites) ((TextView) rootView.findViewById(R.id.toolbar_title)).setText(R.string.favorites);
            else if (currentItem == R.id.bottom_navi_recent) ((TextView) rootView.findViewById(R.id.toolbar_title)).setText(R.string.recent);

            // In the standalone activity the bottom navigation is hidden, so only the app bar
            // shows the tab color.
            appBar.setBackgroundColor(currentColor);
        } else if (getActivity() instanceof ActivityKaomojiPicker) {

            // Basic header
            ((TextView) rootView.findViewById(R.id.toolbar_title)).setText(R.string.select_kaomoji);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // The animator outlives the view; the next view adds its listener again.
        backgroundAnimator.removeAllUpdateListeners();
    }

    // Code to display a Bottom Navigation Bar to swap views
    private void setupBottomNavigation() {

        // Inflate menu items
        bottomNavigationView.inflateMenu(R.menu.kaomoji_bottom_navigation);

        // Prepare the animation for color changes
        backgroundAnimator.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        // The animator can outlive the view, so frames that arrive after unbind are dropped.
        backgroundAnimator.addUpdateListener(animation -> {
            currentColor = (int) animation.getAnimatedValue();

            // The views may already be unbound
            if (appBar == null) return;
            if (bottomNavigationView == null) return;

            // Apply the animated color to the app bar and the bottom navigation
            appBar.setBackgroundColor(currentColor);
            bottomNavigationView.setBackgroundColor(currentColor);
        });

        bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
            // currentItem starts at 0, which no resource id equals, so the first selection always
            // loads a fragment. Selecting the tab that is already shown does nothing.
            if (currentItem != item.getItemId()) {

                Fragment fragment;
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

                switch (item.getItemId()) {
                    case R.id.bottom_navi_favorites:
                        fragment = FragmentKaomojiFav.newInstance();
                        backgroundAnimator.setIntValues(currentColor, getResources().getColor(R.color.favorite_red_bar_background));
                        break;
                    case R.id.bottom_navi_recent:
                        fragment = FragmentKaomojiRecent.newInstance();
                        backgroundAnimator.setIntValues(currentColor, getResources().getColor(R.color.recent_green));
                        break;
                    // bottom_navi_default and any id not listed above show the system list with
                    // the primary color.
                    default:
                        fragment = FragmentKaomojiSystem.newInstance();
                        backgroundAnimator.setIntValues(currentColor, getResources().getColor(R.color.colorPrimary));
                }
                // currentItem is updated after the replace, so a failing fragment creation leaves
                // it unchanged.
                fragmentTransaction.replace(R.id.fragment_container_inner, fragment).commit();
                currentItem = item.getItemId();
                backgroundAnimator.start();
            }

            return true;
        });


        // Init the value of which fragment to show
        if (getActivity() instanceof ActivityMain) {

            // Use the SharedPrefs to see which tab should be shown
            bottomNavigationView.setSelectedItemId(getBottomNavigationID(Integer.parseInt(SharedPrefsDefault
                    .getInstance(getActivity()).get("preferredKaomojiTab",
                            "2"))));
        } else {

            // Other activities use their Intent to decide which fragment to show
            // to the user
            bottomNavigationView.setSelectedItemId(getActivity().getIntent().getIntExtra("preferredKaomojiTab", R.id.bottom_navi_default));
        }
    }

    // Maps the stored tab preference value to the bottom navigation item id
    private int getBottomNavigationID(int value) {
        // The preference is stored as a string, e.g. "1" maps to the recent tab and the default
        // "2" maps to the system list. Any other number falls back to favorites, and text that is
        // not a number makes Integer.parseInt throw.
        switch (value) {
            case 0: return R.id.bottom_navi_favorites;
            case 1: return R.id.bottom_navi_recent;
            case 2: return R.id.bottom_navi_default;
            default: return R.id.bottom_navi_favorites;
        }
    }
}
