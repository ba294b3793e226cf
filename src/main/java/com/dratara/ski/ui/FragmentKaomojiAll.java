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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dratara.ski.R;

public class FragmentKaomojiAll extends Fragment {

    private static final String TAG = FragmentKaomojiAll.class.getSimpleName();
    Unbinder unbinder;

    // Commonly used variables
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.bottom_navigation) BottomNavigationView bottomNavigationView;
    @BindView(R.id.appbar) AppBarLayout appBar;

    // Bottom Navigation variables
    private int currentItem = -1;
    /**
     * This is static, so the last chosen tab is shared by every instance and kept for as long as
     * the process runs. -1 means no tab has been chosen yet.
     */
    private static int storedItem = -1;
    private int currentColor;
    /**
     * The colors are set per tab before each start, and currentColor tracks the animated value so
     * a switch starts from the color currently shown.
     */
    private ValueAnimator backgroundAnimator = ValueAnimator.ofArgb(0, 0);

    public FragmentKaomojiAll() {
        // Required empty public constructor
    }

    // Factory method to create a new instance of this fragment
    public static FragmentKaomojiAll newInstance() {
        // No transitions are set here, unlike FragmentKaomoji.
        return new FragmentKaomojiAll();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // This reuses the content_kaomoji layout but inflates the picker's own menu below.
        View rootView = inflater.inflate(R.layout.content_kaomoji, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // Set up variables
        currentColor = getResources().getColor(R.color.colorPrimary);

        // Set up the toolbar
        ((ActivityBase) getActivity()).setupComponents(toolbar);

        // Create Bottom Navigation
        setupBottomNavigation();

        // Customize header
        ((TextView) rootView.findViewById(R.id.toolbar_title)).setText(R.string.select_kaomoji);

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
        bottomNavigationView.inflateMenu(R.menu.kaomoji_picker_bottom_navigation);

        // Prepare the animation for color changes
        backgroundAnimator.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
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
            if (currentItem != item.getItemId()) {

                Fragment fragment;
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

                // The static copy is written first so a later instance can restore this tab.
                currentItem = (storedItem = item.getItemId());
                switch (currentItem) {
                    case R.id.bottom_navi_default:
                        fragment = FragmentKaomojiSystem.newInstance();
                        backgroundAnimator.setIntValues(currentColor, getResources().getColor(R.color.colorPrimary));
                        break;
                    case R.id.bottom_navi_created:
                        fragment = FragmentKaomojiPersonal.newInstance();
                        backgroundAnimator.setIntValues(currentColor, getResources().getColor(R.color.create_purple));
                        break;
                    // Any unexpected id also falls back to favorites.
                    case R.id.bottom_navi_favorites:
                    default:
                        fragment = FragmentKaomojiFav.newInstance();
                        backgroundAnimator.setIntValues(currentColor, getResources().getColor(R.color.favorite_red_bar_background));
                }
                fragmentTransaction.replace(R.id.fragment_container_inner, fragment).commit();
                backgroundAnimator.start();
            }

            return true;
        });


        // Store the state of the bottom navigation so that it doesn't need to be reset
        if (storedItem == -1) {
            // Nothing stored yet, so use the activity's Intent to decide which tab to show
            bottomNavigationView.setSelectedItemId(getActivity().getIntent().getIntExtra("preferredKaomojiTab", R.id.bottom_navi_favorites));
        } else {
            // A new instance starts with currentItem at -1, so restoring the stored id still fires
            // the listener and loads the inner fragment.
            bottomNavigationView.setSelectedItemId(storedItem);
        }
    }
}
