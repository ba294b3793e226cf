/*
 * Shows recently used kaomoji, meaning rows with date_last_used above 0 and show 1, in a
 * three-column grid sorted on date_last_used and capped by a stored setting. onCreateView binds
 * the layout and starts SetupTask, which fills items off the main thread. onPostExecute then sets
 * the empty-list message and builds the adapter over the same list. A tap returns the kaomoji to a
 * picker activity or copies it and records the use. A long press outside the picker toggles its
 * favorite state both in storage and in the visible cell.
 */
package com.dratara.ski.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EdgeEffect;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dratara.ski.R;
import com.dratara.ski.adapters.KaomojiListAdapter;
import com.dratara.ski.database.DatabaseHelper;
import com.dratara.ski.database.KaomojiContract;
import com.dratara.ski.elements.Kaomoji;
import com.dratara.ski.itemDecorators.GridSpacingItemDecoration;
import com.dratara.ski.managers.KaomojiManager;
import com.dratara.ski.sharedprefs.SharedPrefsDefault;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives the adapter's presses once setupKaomojiList registers it.
 */
public class FragmentKaomojiRecent extends Fragment implements KaomojiListAdapter.OnKaomojiPressedListener {
    @SuppressWarnings("unused")
    private static final String TAG = FragmentKaomojiRecent.class.getSimpleName();

    /**
     * Bound in onCreateView and released in onDestroyView; onKaomojiLongPressed also reads
     * recyclerView to reach the pressed cell.
     */
    @BindView(R.id.recycler) RecyclerView recyclerView;
    @BindView(R.id.message) TextView message;
    private Unbinder unbinder;

    /**
     * Filled by SetupTask, then shared by reference with the adapter and toggleMessage.
     */
    private List<Kaomoji> items = new ArrayList<>();

    public static FragmentKaomojiRecent newInstance() {
        return new FragmentKaomojiRecent();
    }


    /**
     * -----------------------------------------------------------------------------------------------------------------------
     * Lifecycle Functions
     * -----------------------------------------------------------------------------------------------------------------------
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        ((ActivityBase) getActivity()).setNavigationColors(ActivityMain.NavigationColor.GREEN);

        // Same layout as the favorites screen, which provides both the recycler and the empty-list
        // message.
        final View root = inflater.inflate(R.layout.fragment_list_with_message, container, false);
        unbinder = ButterKnife.bind(this, root);
        // Set after binding, once message is no longer null.
        message.setText(R.string.empty_list_recents);

        // Each view creation reloads, so uses made since the last visit appear.
        new SetupTask(this).execute();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields once the layout is destroyed.
        unbinder.unbind();
    }



    /**
     * -----------------------------------------------------------------------------------------------------------------------
     * Private Functions
     * -----------------------------------------------------------------------------------------------------------------------
     */
    private void setupKaomojiList() {
        // Setup the grid RecyclerView
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false));
        // Tints the overscroll glow with overscroll_green, using a new EdgeEffect per requested
        // edge.
        recyclerView.setEdgeEffectFactory(new RecyclerView.EdgeEffectFactory() {
            @NonNull
            @Override
            protected EdgeEffect createEdgeEffect(RecyclerView view, int direction) {
                final EdgeEffect edgeEffect = new EdgeEffect(getActivity());
                edgeEffect.setColor(ContextCompat.getColor(getActivity(), R.color.overscroll_green));
                return edgeEffect;
            }
        });

        // Built after loading so that the adapter sees the filled list.
        KaomojiListAdapter adapter = new KaomojiListAdapter(getActivity(), items);
        // Favorite markers are hidden in the picker, where long presses do not toggle favorites.
        adapter.setShowFavorites(!(getActivity() instanceof ActivityKaomojiPicker));
        adapter.setOnKaomojiPressedListener(this);
        adapter.setGlobalBackgroundColor(getResources().getColor(R.color.recent_green_kaomoji_background));
        recyclerView.setAdapter(adapter);

        // The spacing is set_pill_padding in pixels, with one decoration per created view.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(getResources().getDimension(R.dimen.set_pill_padding)));
    }

    private void toggleMessage() {
        // Example: zero rows matching date_last_used > 0 gives VISIBLE, and one or more gives
        // GONE.
        message.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }


    /**
     * -----------------------------------------------------------------------------------------------------------------------
     * Callbacks
     * -----------------------------------------------------------------------------------------------------------------------
     */
    @Override
    public void onKaomojiPressed(int position, Kaomoji kaomoji) {
        // In the picker, the chosen text goes back as selectedKaomoji on the activity's intent
        // with RESULT_OK, and the activity closes with its transition.
        if (getActivity() instanceof ActivityKaomojiPicker) {
            getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent().putExtra("selectedKaomoji", kaomoji.toString()));
            getActivity().finishAfterTransition();

        } else {
            // Otherwise the text becomes the clipboard's plain-text clip; when no clipboard is
            // returned, only the copy is skipped.
            final ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                final ClipData clip = ClipData.newPlainText(kaomoji.toString(), kaomoji.toString());
                clipboard.setPrimaryClip(clip);
            }

            // use runs on each copy, but this list is only reloaded when its view is created
            // again.
            kaomoji.use(getActivity());
            Toast.makeText(getActivity(), String.format(getResources().getString(R.string.copy_to_clipboard), kaomoji.toString()), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onKaomojiLongPressed(int position, Kaomoji kaomoji) {
        // Applies only outside the picker; the picker ignores long presses.
        if (!(getActivity() instanceof ActivityKaomojiPicker)) {
            kaomoji.toggleFavorite(getActivity());
            // After the stored state changes, the cell at that adapter position is looked up so
            // its favorite display can be flipped in place.
            KaomojiListAdapter.KaomojiViewHolder viewHolder = (KaomojiListAdapter.KaomojiViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
            viewHolder.toggleFavorite(position);
        }
    }


    /**
     * -----------------------------------------------------------------------------------------------------------------------
     * Internal classes
     * -----------------------------------------------------------------------------------------------------------------------
     */
    private static class SetupTask extends AsyncTask<Void, Void, Void> {
        /**
         * Weak, so a task still loading does not keep a closed fragment alive.
         */
        private WeakReference<FragmentKaomojiRecent> weakReference;

        private SetupTask(FragmentKaomojiRecent fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        protected Void doInBackground(Void... params) {
            final FragmentKaomojiRecent thiz = weakReference.get();
            // Nothing is loaded for a fragment collected or detached before this runs. The activity
            // is read once, so a detach while loading can't null it under the query.
            final Activity activity = thiz == null ? null : thiz.getActivity();
            if (activity == null) return null;
            // A view made again for the same fragment loads the list anew, not on top of the old one.
            thiz.items.clear();

            // Keeps only rows used at least once (the raw condition date_last_used > 0) combined
            // with show equal to 1, sorted on date_last_used through getDescSortOrder.
            final String selection = DatabaseHelper.appendWhereString(
                    "date_last_used > 0",
                    DatabaseHelper.getWhereString("show", 1));
            final String sortOrder = DatabaseHelper.getDescSortOrder("date_last_used");
            // The row cap is read from shared prefs under recentCount as a string, defaulting to
            // "100" when unset, and is passed to the query as its limit.
            final String limit = SharedPrefsDefault.getInstance(activity).get("recentCount", "100");

            // Try-with-resources closes the cursor, and rows are converted to Kaomoji in cursor
            // order.
            try (Cursor cursor = KaomojiContract.fetchKaomoji(activity, new String[0], selection, sortOrder, limit)) {
                while (cursor.moveToNext()) {
                    thiz.items.add(KaomojiManager.getInstance().getKaomoji(activity, cursor));
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread. It returns before touching views if the fragment was
            // collected, is detached, its view was destroyed, or its activity is finishing.
            final FragmentKaomojiRecent thiz = weakReference.get();
            if (thiz == null) return;
            if (thiz.getActivity() == null) return;
            if (thiz.getActivity().isFinishing()) return;
            if (thiz.getView() == null) return;

            // The message state is set from the loaded list before the grid is built.
            thiz.toggleMessage();
            thiz.setupKaomojiList();
        }
    }
}
