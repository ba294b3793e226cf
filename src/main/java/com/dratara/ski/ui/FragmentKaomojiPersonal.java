/*
 * Lists the user's own kaomoji, meaning rows with system_default 0 and show 1, in a three-column
 * grid sorted on date_created. onCreateView binds the layout and starts SetupTask, which fills
 * items off the main thread. onPostExecute then builds the grid and adapter over that list. A tap
 * returns the kaomoji to a picker activity or copies it to the clipboard, and a long press outside
 * the picker toggles its favorite state.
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
 * Registered as the adapter's press listener in setupKaomojiList, after the list has loaded.
 */
public class FragmentKaomojiPersonal extends Fragment implements KaomojiListAdapter.OnKaomojiPressedListener {
    @SuppressWarnings("unused")
    private static final String TAG = FragmentKaomojiPersonal.class.getSimpleName();

    /**
     * The only bound view; it is null before onCreateView binds it and after onDestroyView unbinds
     * it.
     */
    @BindView(R.id.recycler) RecyclerView recyclerView;
    private Unbinder unbinder;

    /**
     * Cleared and refilled by SetupTask in the background, then given by reference to the adapter
     * once loading ends.
     */
    private List<Kaomoji> items = new ArrayList<>();

    public static FragmentKaomojiPersonal newInstance() {
        return new FragmentKaomojiPersonal();
    }


    /**
     * -----------------------------------------------------------------------------------------------------------------------
     * Lifecycle Functions
     * -----------------------------------------------------------------------------------------------------------------------
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        ((ActivityBase) getActivity()).setNavigationColors(ActivityMain.NavigationColor.PURPLE);

        // Uses fragment_list, so unlike the favorites and recent screens there is no message view,
        // and an empty result shows an empty grid.
        final View root = inflater.inflate(R.layout.fragment_list, container, false);
        // Kept so onDestroyView can release the bound recycler.
        unbinder = ButterKnife.bind(this, root);

        // Runs on each view creation, so returning to this screen reloads from the database.
        new SetupTask(this).execute();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound recycler field once the layout is destroyed.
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
        // Tints the overscroll glow with overscroll_purple, using one new EdgeEffect per requested
        // edge.
        recyclerView.setEdgeEffectFactory(new RecyclerView.EdgeEffectFactory() {
            @NonNull
            @Override
            protected EdgeEffect createEdgeEffect(RecyclerView view, int direction) {
                final EdgeEffect edgeEffect = new EdgeEffect(getActivity());
                edgeEffect.setColor(ContextCompat.getColor(getActivity(), R.color.overscroll_purple));
                return edgeEffect;
            }
        });

        // Built only after loading, over the filled items list.
        KaomojiListAdapter adapter = new KaomojiListAdapter(getActivity(), items);
        // Favorite markers are hidden when the host is ActivityKaomojiPicker and shown otherwise,
        // which matches the long-press rule below.
        adapter.setShowFavorites(!(getActivity() instanceof ActivityKaomojiPicker));
        adapter.setOnKaomojiPressedListener(this);
        adapter.setGlobalBackgroundColor(getResources().getColor(R.color.created_kaomoji_background));
        recyclerView.setAdapter(adapter);

        // The spacing is set_pill_padding in pixels, added once per created view.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(getResources().getDimension(R.dimen.set_pill_padding)));
    }


    /**
     * -----------------------------------------------------------------------------------------------------------------------
     * Callbacks
     * -----------------------------------------------------------------------------------------------------------------------
     */
    @Override
    public void onKaomojiPressed(int position, Kaomoji kaomoji) {
        // In the picker, the kaomoji text goes back to the caller as the selectedKaomoji extra on
        // the activity's intent with RESULT_OK, and the activity then closes with its transition.
        if (getActivity() instanceof ActivityKaomojiPicker) {
            getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent().putExtra("selectedKaomoji", kaomoji.toString()));
            getActivity().finishAfterTransition();

        } else {
            // Otherwise the text is copied as a plain-text clip; if no clipboard service is
            // returned, only the copy is skipped and use and the toast still run.
            final ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                final ClipData clip = ClipData.newPlainText(kaomoji.toString(), kaomoji.toString());
                clipboard.setPrimaryClip(clip);
            }

            kaomoji.use(getActivity());
            Toast.makeText(getActivity(), String.format(getResources().getString(R.string.copy_to_clipboard), kaomoji.toString()), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onKaomojiLongPressed(int position, Kaomoji kaomoji) {
        // Toggling favorites is offered only outside the picker; inside it, a long press does
        // nothing.
        if (!(getActivity() instanceof ActivityKaomojiPicker)) {
            // The change goes through the Kaomoji itself; the items list and adapter are not
            // touched here.
            kaomoji.toggleFavorite(getActivity());
        }
    }


    /**
     * -----------------------------------------------------------------------------------------------------------------------
     * Internal classes
     * -----------------------------------------------------------------------------------------------------------------------
     */
    private static class SetupTask extends AsyncTask<Void, Void, Void> {
        /**
         * Weak, so a task still loading does not hold a closed fragment in memory.
         */
        private WeakReference<FragmentKaomojiPersonal> weakReference;

        private SetupTask(FragmentKaomojiPersonal fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        protected Void doInBackground(Void... params) {
            final FragmentKaomojiPersonal thiz = weakReference.get();
            // Nothing is loaded for a fragment collected or detached before this runs. The activity
            // is read once, so a detach while loading can't null it under the query.
            final Activity activity = thiz == null ? null : thiz.getActivity();
            if (activity == null) return null;
            // A view made again for the same fragment loads the list anew, not on top of the old one.
            thiz.items.clear();

            // Combines the raw condition system_default=0 with show equal to 1, sorted on
            // date_created through getDescSortOrder.
            final String selection = DatabaseHelper.appendWhereString(
                    "system_default=0",
                    DatabaseHelper.getWhereString("show", 1));
            final String sortOrder = DatabaseHelper.getDescSortOrder("date_created");

            // This fetchKaomoji call takes no limit argument. Try-with-resources closes the cursor
            // even if a row fails to convert, and rows are added in cursor order.
            try (Cursor cursor = KaomojiContract.fetchKaomoji(activity, new String[0], selection, sortOrder)) {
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
            final FragmentKaomojiPersonal thiz = weakReference.get();
            if (thiz == null) return;
            if (thiz.getActivity() == null) return;
            if (thiz.getActivity().isFinishing()) return;
            if (thiz.getView() == null) return;

            // There is no toggleMessage step, because this layout has no message view.
            thiz.setupKaomojiList();
        }
    }
}
