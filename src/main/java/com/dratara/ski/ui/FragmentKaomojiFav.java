/*
 * Shows the kaomoji whose favorite and show columns are 1 in a three-column grid. A tap either
 * hands the kaomoji back to a picker activity or copies it to the clipboard. onCreateView inflates
 * and binds the layout, then starts SetupTask, which fills items from the database off the main
 * thread. Only when the task posts back does onPostExecute set the empty-list message and build
 * the adapter over that same items list. Long presses have no action in this list.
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the adapter's press listener once setupKaomojiList registers it, so neither callback
 * can fire before loading has finished.
 */
public class FragmentKaomojiFav extends Fragment implements KaomojiListAdapter.OnKaomojiPressedListener {
    @SuppressWarnings("unused")
    private static final String TAG = FragmentKaomojiFav.class.getSimpleName();

    /**
     * Bound by ButterKnife in onCreateView and nulled in onDestroyView, so they may only be
     * touched while the view exists; that is why onPostExecute checks getView first.
     */
    @BindView(R.id.recycler) RecyclerView recyclerView;
    @BindView(R.id.message) TextView message;
    private Unbinder unbinder;

    /**
     * Filled by SetupTask on a background thread, then handed by reference to the adapter; the
     * adapter and toggleMessage both read this one list.
     */
    private List<Kaomoji> items = new ArrayList<>();

    public static FragmentKaomojiFav newInstance() {
        return new FragmentKaomojiFav();
    }


    /**
     * -----------------------------------------------------------------------------------------------------------------------
     * Lifecycle Functions
     * -----------------------------------------------------------------------------------------------------------------------
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        ((ActivityBase) getActivity()).setNavigationColors(ActivityMain.NavigationColor.RED);

        // Inflated without attaching (false), since the fragment manager adds the returned root to
        // the container itself.
        final View root = inflater.inflate(R.layout.fragment_list_with_message, container, false);
        // Binding must come before setText below, because message is null until bound; the
        // unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, root);
        message.setText(R.string.empty_list_favorites);

        // Loading restarts on each view creation, so coming back to this screen reads the
        // favorites again.
        new SetupTask(this).execute();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound view fields back to null once the layout is gone.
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
        // Tints the overscroll glow with overscroll_red; the factory returns a new EdgeEffect for
        // each edge the RecyclerView asks for.
        recyclerView.setEdgeEffectFactory(new RecyclerView.EdgeEffectFactory() {
            @NonNull
            @Override
            protected EdgeEffect createEdgeEffect(RecyclerView view, int direction) {
                final EdgeEffect edgeEffect = new EdgeEffect(getActivity());
                edgeEffect.setColor(ContextCompat.getColor(getActivity(), R.color.overscroll_red));
                return edgeEffect;
            }
        });

        // The adapter gets the items list SetupTask has just filled, which is why it is built here
        // after loading rather than in onCreateView.
        KaomojiListAdapter adapter = new KaomojiListAdapter(getActivity(), items);
        // Favorite markers are shown even inside the picker, while the personal and recent lists
        // hide them there.
        adapter.setShowFavorites(true);
        adapter.setOnKaomojiPressedListener(this);
        adapter.setGlobalBackgroundColor(getResources().getColor(R.color.favorite_red_kaomoji_background));
        recyclerView.setAdapter(adapter);

        // The spacing is the set_pill_padding dimension in pixels; each call adds one more
        // decoration, and this runs once per created view.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(getResources().getDimension(R.dimen.set_pill_padding)));
    }

    private void toggleMessage() {
        // Example: zero loaded favorites gives VISIBLE, and one or more gives GONE.
        message.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }


    /**
     * -----------------------------------------------------------------------------------------------------------------------
     * Callbacks
     * -----------------------------------------------------------------------------------------------------------------------
     */
    @Override
    public void onKaomojiPressed(int position, Kaomoji kaomoji) {
        // Inside the picker the choice goes back to the caller instead of being copied: the
        // activity's own intent carries it as selectedKaomoji with RESULT_OK, and the activity
        // then closes with its transition.
        if (getActivity() instanceof ActivityKaomojiPicker) {
            getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent().putExtra("selectedKaomoji", kaomoji.toString()));
            getActivity().finishAfterTransition();

        } else {
            // Outside the picker, the kaomoji's text becomes a plain-text clip and serves as both
            // the clip's label and its content.
            final ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                final ClipData clip = ClipData.newPlainText(kaomoji.toString(), kaomoji.toString());
                clipboard.setPrimaryClip(clip);
            }

            // use and the toast still run when no clipboard service was returned and the copy was
            // skipped.
            kaomoji.use(getActivity());
            Toast.makeText(getActivity(), String.format(getResources().getString(R.string.copy_to_clipboard), kaomoji.toString()), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onKaomojiLongPressed(int position, Kaomoji kaomoji) {
        // Do nothing
    }


    /**
     * -----------------------------------------------------------------------------------------------------------------------
     * Internal classes
     * -----------------------------------------------------------------------------------------------------------------------
     */
    private static class SetupTask extends AsyncTask<Void, Void, Void> {
        /**
         * Weak, so a task still loading does not keep a closed fragment in memory.
         */
        private WeakReference<FragmentKaomojiFav> weakReference;

        private SetupTask(FragmentKaomojiFav fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        protected Void doInBackground(Void... params) {
            final FragmentKaomojiFav thiz = weakReference.get();
            // Nothing is loaded for a fragment collected or detached before this runs. The activity
            // is read once, so a detach while loading can't null it under the query.
            final Activity activity = thiz == null ? null : thiz.getActivity();
            if (activity == null) return null;
            // A view made again for the same fragment loads the list anew, not on top of the old one.
            thiz.items.clear();

            // An empty projection array is passed on to fetchKaomoji as it is.
            final String[] projection = new String[0];
            // Rows must have favorite equal to 1 combined with show equal to 1, sorted on
            // use_count through getDescSortOrder.
            final String selection = DatabaseHelper.appendWhereString(
                    DatabaseHelper.getWhereString("favorite", 1),
                    DatabaseHelper.getWhereString("show", 1));
            final String sortOrder = DatabaseHelper.getDescSortOrder("use_count");

            // This call passes null as the last argument. Try-with-resources closes the cursor
            // even if building a Kaomoji throws, and each row becomes one Kaomoji in cursor order.
            try (Cursor cursor = KaomojiContract.fetchKaomoji(activity, projection, selection, sortOrder, null)) {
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
            FragmentKaomojiFav thiz = weakReference.get();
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
