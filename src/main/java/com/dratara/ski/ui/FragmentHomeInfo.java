/*
 * Shows three cards on the home screen: favorite kaomoji, most-used kaomoji and most recently used
 * kaomoji. Each card gets its own colours and icon, and a background task then fills it from the
 * database. onCreateView binds the card views, and each setup method styles its card before
 * starting one SetupInfoTask, so the three tasks can finish in any order. Each task queries on a
 * worker thread. Back on the main thread, it shows its card if rows came back, writes them into
 * the item slots and sets a click that opens ActivityStandalone. It then closes the cursor and
 * recomputes the top margin of the most-used card.
 */
package com.dratara.ski.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.transition.Fade;
import android.transition.Slide;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dratara.ski.R;
import com.dratara.ski.components.AutoResizeTextView;
import com.dratara.ski.database.DatabaseHelper;
import com.dratara.ski.database.KaomojiContract;

import java.lang.ref.WeakReference;

// Fragment showing the user's top ten favorite, top ten most used and last ten recently used kaomoji

public class FragmentHomeInfo extends Fragment {

    private static final String TAG = FragmentHomeInfo.class.getSimpleName();
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView, so the three card
     * fields are non-null only while a view exists.
     */
    Unbinder unbinder;

    /**
     * Each bound view is cast to CardView when its colours are set, so these ids must point at
     * CardViews that contain labelTitle, iconTitleLeft, iconTitleRight and item1 to item10.
     */
    @BindView(R.id.top_ten_favorites) View topTenFavorites;
    @BindView(R.id.top_ten_used) View topTenUsed;
    @BindView(R.id.last_ten_recent) View topTenRecent;

    public FragmentHomeInfo() {
        // Required empty public constructor
    }

    // Factory method to create a new instance of this fragment
    public static FragmentHomeInfo newInstance() {
        // The card panel slides up from the bottom on entry and fades out on exit.
        FragmentHomeInfo fragment = new FragmentHomeInfo();

        fragment.setEnterTransition(new Slide(Gravity.BOTTOM));
        fragment.setExitTransition(new Fade());
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.content_info, container, false);
        // Binding must come before the setup calls, because they read the card fields straight
        // away.
        unbinder = ButterKnife.bind(this, rootView);

        // Each call starts its own task, so the cards may fill in any order, and setMargins runs
        // once per finished task.
        setupTopTenFavorites();
        setupTopTenUsed();
        setupLastTenRecent();

        return rootView; // Return view
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the card fields are null; a task finishing later checks only the activity,
        // not the view.
        unbinder.unbind();
    }

    /**
     * Styles the favorites card, then starts the task that fills it.
     */
    private void setupTopTenFavorites() {
        setTopTenViewsColors(topTenFavorites,
                getResources().getColor(R.color.favorite_red_background),
                getResources().getColor(R.color.favorite_red));
        setTopTenViews(topTenFavorites, 
                R.drawable.ic_heart, 
                getResources().getString(R.string.top_ten_favorites));
        
        // Add touch ripple to the foreground 
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // View.setForeground exists only from API 23, so older devices get no ripple on the
            // card.
            topTenFavorites.setForeground(ContextCompat.getDrawable(getActivity(), R.drawable.touch_ripple_favorite));
        }
        
        // Get ten kaomoji from database
        new SetupInfoTask(this, SetupInfoTask.INFO_FAV).execute();
    }
    
    private void setupTopTenUsed() {
        // Same steps as the favorites card, using the yellow palette and the winner icon.
        setTopTenViewsColors(topTenUsed,
                getResources().getColor(R.color.used_yellow_background),
                getResources().getColor(R.color.used_yellow_text));
        setTopTenViews(topTenUsed,
                R.drawable.ic_winner,
                getResources().getString(R.string.top_ten_most_used));
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            topTenUsed.setForeground(ContextCompat.getDrawable(getActivity(), R.drawable.touch_ripple_used));
        }

        new SetupInfoTask(this, SetupInfoTask.INFO_USED).execute();
    }
    
    private void setupLastTenRecent() {
        // Same steps again, using the green palette and the recent icon.
        setTopTenViewsColors(topTenRecent,
                getResources().getColor(R.color.recent_green_background),
                getResources().getColor(R.color.recent_green_text));
        setTopTenViews(topTenRecent,
                R.drawable.ic_recent,
                getResources().getString(R.string.last_ten_recent));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            topTenRecent.setForeground(ContextCompat.getDrawable(getActivity(), R.drawable.touch_ripple_recent));
        }
        new SetupInfoTask(this, SetupInfoTask.INFO_RECENT).execute();
    }

    /**
     * The text colour is used both for the title and as a tint on the two title icons, so each
     * card's header is a single colour.
     */
    private void setTopTenViewsColors(View container, int background, int text) {
        ((CardView)container).setCardBackgroundColor(background);
        ((TextView)container.findViewById(R.id.labelTitle)).setTextColor(text);
        ((ImageView)container.findViewById(R.id.iconTitleLeft)).setColorFilter(text);
        ((ImageView)container.findViewById(R.id.iconTitleRight)).setColorFilter(text);
    }
    
    /**
     * The same drawable is placed on both sides of the title.
     */
    private void setTopTenViews(View container, int imageID, String label) {
        ((TextView)container.findViewById(R.id.labelTitle)).setText(label);
        ((ImageView)container.findViewById(R.id.iconTitleLeft)).setImageResource(imageID);
        ((ImageView)container.findViewById(R.id.iconTitleRight)).setImageResource(imageID);
    }

    // Dynamically adjust item margins
    private void setMargins() {
        // The top margin is the horizontal activity margin, and the gap below favorites is half of
        // it, rounded down by integer division; for example, 33 px gives 16 px.
        int top = (int) getResources().getDimension(R.dimen.activity_horizontal_margin);
        int bot = top / 2;

        // Casting to LinearLayout.LayoutParams requires the most-used card's parent to be a
        // LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topTenUsed.getLayoutParams();

        // This reads favorites' visibility at the moment a task finishes; because each task calls
        // this method, the margin catches up once the favorites card becomes visible.
        if (topTenFavorites.getVisibility() == View.VISIBLE) {
            // favorites are shown above, so top used gets the smaller top margin
            params.topMargin = bot;
        } else {
            // top used is the first card, so it gets the full top margin
            params.topMargin = top;
        }

        // Setting the params again is what makes the changed margin take effect.
        topTenUsed.setLayoutParams(params);
    }

    // Populate kaomoji items within the CardView
    private void populateTenItems(View container, Cursor cursor, int textColor) {
        // Row i goes to the slot item(i+1); for example, row 3 is written to item4.
        AutoResizeTextView textView = null;
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            // Set the values appropriately for use
            switch (i) {
                case 0: textView = container.findViewById(R.id.item1); break;
                case 1: textView = container.findViewById(R.id.item2); break;
                case 2: textView = container.findViewById(R.id.item3); break;
                case 3: textView = container.findViewById(R.id.item4); break;
                case 4: textView = container.findViewById(R.id.item5); break;
                case 5: textView = container.findViewById(R.id.item6); break;
                case 6: textView = container.findViewById(R.id.item7); break;
                case 7: textView = container.findViewById(R.id.item8); break;
                case 8: textView = container.findViewById(R.id.item9); break;
                case 9: textView = container.findViewById(R.id.item10); break;
            }
            // The column index is looked up by name, and the query's projection asks only for
            // "kaomoji".
            textView.setText(cursor.getString(cursor.getColumnIndex("kaomoji")));
            textView.setTextColor(textColor);
        }
    }

    // Class to get items from the database and show them
    private static class SetupInfoTask extends AsyncTask<Void, Void, Cursor> {
        /**
         * These values select both the query in doInBackground and the card chosen in
         * onPostExecute.
         */
        private static final int INFO_FAV = 0;
        private static final int INFO_RECENT = 1;
        private static final int INFO_USED = 2;

        /**
         * The task holds the fragment only weakly, so a pending query does not keep it alive.
         */
        private WeakReference<FragmentHomeInfo> weakReference;

        // the type of kaomoji to get from the DB
        private int infoID;

        private SetupInfoTask(FragmentHomeInfo fragment, int infoID) {
            weakReference = new WeakReference<>(fragment);
            this.infoID = infoID;
        }

        @Override
        protected Cursor doInBackground(Void... voids) {
            Cursor cursor;
            // Nothing is fetched for a fragment collected or detached before this runs.
            FragmentHomeInfo fragment = weakReference.get();
            // A detached fragment has no activity to give the query a context, so the task yields
            // a null cursor instead.
            Activity activity = fragment == null ? null : fragment.getActivity();
            if (activity == null) return null;

            // Get top ten kaomoji from database
            switch (infoID) {
                case INFO_FAV:
                    // Favorites are filtered on the favorite flag and ordered by use count,
                    // highest first.
                    cursor = KaomojiContract.fetchTenKaomoji(
                            activity,
                            new String[]{"kaomoji"},
                            DatabaseHelper.getWhereString("favorite", 1),
                            DatabaseHelper.getDescSortOrder("use_count"));
                    break;
                case INFO_RECENT:
                    // Only kaomoji used at least once are included, ordered by last-use date,
                    // newest first.
                    cursor = KaomojiContract.fetchTenKaomoji(
                            activity,
                            new String[]{"kaomoji"},
                            "use_count>0",
                            DatabaseHelper.getDescSortOrder("date_last_used"));
                    break;
                case INFO_USED:
                    // Uses the same filter as the recent query, but orders by use count instead of
                    // date.
                    cursor = KaomojiContract.fetchTenKaomoji(
                            activity,
                            new String[]{"kaomoji"},
                            "use_count>0",
                            DatabaseHelper.getDescSortOrder("use_count"));
                    break;
                default:
                    // An unknown infoID fetches nothing; onPostExecute returns on a null cursor.
                    cursor = null;
                    break;
            }
            return cursor;
        }

        @Override
        protected void onPostExecute(Cursor cursor) {

            // Stop if the fragment has been collected, is no longer attached, or its activity is
            // closing. The cursor is still closed then.
            FragmentHomeInfo fragment = weakReference.get();
            // This check must come before any view is touched, because the card fields may already
            // be cleared.
            if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                if (cursor != null) cursor.close();
                return;
            }
            // A null cursor means nothing was fetched, so there is nothing to close or lay out.
            if (cursor == null) return;

            // If we have any items, dump them into the views
            if (cursor.getCount() > 0) {
                // Set up the container and the header
                View currentContainer;

                switch (infoID) {
                    case INFO_FAV:

                        currentContainer = fragment.topTenFavorites;
                        currentContainer.setVisibility(View.VISIBLE);
                        // The listener holds a strong reference to the fragment for as long as the
                        // card view keeps it.
                        currentContainer.setOnClickListener(view -> {
                            Intent favIntent = new Intent(fragment.getActivity(), ActivityStandalone.class);
                            // FragmentKaomoji reads the "preferredKaomojiTab" extra from the
                            // Intent when it is not in ActivityMain, so this opens the Favorites
                            // tab.
                            favIntent.putExtra("preferredFragment", R.id.nav_kaomoji);
                            favIntent.putExtra("preferredKaomojiTab", R.id.bottom_navi_favorites);
                            fragment.startActivity(favIntent);
                        });
                        fragment.populateTenItems(currentContainer, cursor,
                                fragment.getResources().getColor(R.color.favorite_red));
                        break;
                    case INFO_USED:
                        currentContainer = fragment.topTenUsed;
                        currentContainer.setVisibility(View.VISIBLE);
                        currentContainer.setOnClickListener(view -> {
                            Intent useIntent = new Intent(fragment.getActivity(), ActivityStandalone.class);
                            // No tab extra is set, because this intent asks for the rankings
                            // screen instead of a kaomoji tab.
                            useIntent.putExtra("preferredFragment", R.id.nav_rankings);
                            fragment.startActivity(useIntent);
                        });
                        fragment.populateTenItems(currentContainer, cursor,
                                fragment.getResources().getColor(R.color.used_yellow_text));
                        break;
                    case INFO_RECENT:
                        currentContainer = fragment.topTenRecent;
                        currentContainer.setVisibility(View.VISIBLE);
                        currentContainer.setOnClickListener(view -> {
                            Intent recentIntent = new Intent(fragment.getActivity(), ActivityStandalone.class);
                            recentIntent.putExtra("preferredFragment", R.id.nav_kaomoji);
                            // This opens the standalone kaomoji screen on the Recent tab.
                            recentIntent.putExtra("preferredKaomojiTab", R.id.bottom_navi_recent);
                            fragment.startActivity(recentIntent);
                        });
                        fragment.populateTenItems(currentContainer, cursor,
                                fragment.getResources().getColor(R.color.recent_green_text));
                        break;

                }
            }

            // Lastly, close the cursor
            cursor.close();

            // Dynamically adjust margins
            fragment.setMargins();
        }
    }
}
