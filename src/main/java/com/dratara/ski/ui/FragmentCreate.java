/*
 * Shows the kaomoji the user created, newest first, in a three-column grid, with a button to
 * create more. A background task queries the database into items, and the list is built on the UI
 * thread only if the fragment still has a live view. Tapping a card copies it to the clipboard and
 * calls its use method; inside the picker activity it returns the card as the result instead.
 * Long-pressing deletes a card after confirmation. A new kaomoji comes back through
 * onActivityResult and is inserted at the top, which matches the query's descending date order.
 */
package com.dratara.ski.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.transition.Explode;
import android.transition.Fade;
import android.transition.Slide;
import android.transition.TransitionSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EdgeEffect;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dratara.ski.Fields;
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

public class FragmentCreate extends Fragment implements KaomojiListAdapter.OnKaomojiPressedListener, View.OnClickListener {

    private static final String TAG = FragmentCreate.class.getSimpleName();

    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.instructions)
    TextView instructions;

    private Unbinder unbinder;
    /**
     * Filled by SetupTask and changed by the add and delete handlers. Each change is followed by a
     * matching adapter notify call.
     */
    private List<Kaomoji> items = new ArrayList<>();

    /**
     * The context is needed only to read the layout direction, which turns END into an absolute
     * side. In a right-to-left layout the button slides in from the left.
     */
    public static FragmentCreate newInstance(Context context) {
        FragmentCreate fragment = new FragmentCreate();

        TransitionSet enterTransitionSet = new TransitionSet();
        // The app bar explodes, the list slides up after 150 ms and the button slides in after 250
        // ms, so they arrive one after another.
        enterTransitionSet
                .addTransition(new Explode().addTarget(R.id.appbar))
                .addTransition(new Slide(Gravity.BOTTOM).addTarget(R.id.recycler).setStartDelay(150))
                .addTransition(new Slide(GravityCompat.getAbsoluteGravity(Gravity.END,
                        context.getResources().getConfiguration().getLayoutDirection()))
                        .addTarget(R.id.fab).setStartDelay(250));
        fragment.setEnterTransition(enterTransitionSet);
        fragment.setExitTransition(new Fade());

        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_create, container, false);
        unbinder = ButterKnife.bind(this, view);

        ((ActivityBase) getActivity()).setupComponents(view.findViewById(R.id.toolbar));
        ((ActivityBase) getActivity()).setNavigationColors(ActivityMain.NavigationColor.PURPLE);

        // The query runs off the UI thread. The list is set up later in onPostExecute, so
        // recyclerView has no adapter until then.
        new SetupTask(this).execute();
        setListeners();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views. SetupTask checks getView for null before it touches them.
        unbinder.unbind();
    }

    /**
     * Called only from SetupTask.onPostExecute, after items is loaded and while the view exists.
     */
    private void setupKaomojiList() {
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL,
                false));
        KaomojiListAdapter kaomojiListAdapter = new KaomojiListAdapter(getActivity(), items);
        recyclerView.setAdapter(kaomojiListAdapter);
        // Each edge glow is tinted with the purple overscroll color instead of the theme default.
        recyclerView.setEdgeEffectFactory(new RecyclerView.EdgeEffectFactory() {
            @NonNull
            @Override
            protected EdgeEffect createEdgeEffect(RecyclerView view, int direction) {
                EdgeEffect edgeEffect = new EdgeEffect(getActivity());
                edgeEffect.setColor(ContextCompat.getColor(getActivity(), R.color.overscroll_purple));

                return edgeEffect;
            }
        });
        kaomojiListAdapter.setOnKaomojiPressedListener(this);
        kaomojiListAdapter.setGlobalBackgroundColor(getResources().getColor(R.color.created_kaomoji_background));

        recyclerView.addItemDecoration(new GridSpacingItemDecoration(getResources().getDimension(R.dimen.set_pill_padding)));
    }

    private void setListeners() {
        fab.setOnClickListener(this);
        instructions.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case Fields.REQUEST_ADD: {
                if (resultCode == Activity.RESULT_OK) {
                    // The create screen returns the new row's id. The row is read back from the
                    // database and placed at index 0, matching the newest-first order of the
                    // initial query.
                    Kaomoji kaomoji = Kaomoji.createFromCursor(
                            KaomojiContract.fetchKaomoji(getActivity(), data.getStringExtra("id")));

                    items.add(0, kaomoji);
                    recyclerView.getAdapter().notifyItemInserted(0);
                }

                break;
            }
        }
    }

    @Override
    public void onKaomojiPressed(int position, Kaomoji kaomoji) {
        // In the picker, the choice goes back to the caller as the SELECTED_KAOMOJI extra on the
        // activity's own intent. Nothing is copied to the clipboard and use is not called.
        if (getActivity() instanceof ActivityKaomojiPicker) {
            getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent().putExtra(ActivityKaomojiPicker.SELECTED_KAOMOJI, kaomoji.toString()));
            getActivity().finishAfterTransition();
        } else {
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // If the clipboard service is missing, the copy is skipped, but use still runs and the
            // toast is still shown.
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText(kaomoji.toString(), kaomoji.toString()));
            }

            kaomoji.use(getActivity());

            Toast.makeText(getActivity(), String.format(getResources().getString(R.string.copy_to_clipboard),
                    kaomoji.toString()), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onKaomojiLongPressed(int position, Kaomoji kaomoji) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.delete_kaomoji)
                .setPositiveButton(R.string.okay, (dia, which) -> {
                    // Deletion is keyed by the kaomoji text. The card is looked up again, because
                    // the position captured when it was bound is stale after an add or delete.
                    KaomojiContract.deleteKaomoji(getActivity(), kaomoji.toString());
                    int index = items.indexOf(kaomoji);
                    items.remove(index);
                    recyclerView.getAdapter().notifyItemRemoved(index);
                })
                .setNegativeButton(R.string.cancel, (dia, which) -> {

                }).create();

        // The buttons exist only once the dialog is shown, so they are recolored in the show
        // listener.
        dialog.setOnShowListener((dia) -> {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimaryLight));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimaryLight));
        });

        dialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab: {
                // The result comes back to onActivityResult under REQUEST_ADD. ActivityStandalone
                // registers the create screen as its back interceptor.
                startActivityForResult(new Intent(getActivity(), ActivityStandalone.class)
                        .putExtra("preferredFragment", R.id.fragment_kaomoji_create), Fields.REQUEST_ADD
                );

                break;
            }
            // Sends the user to the groups screen of the main activity.
            case R.id.instructions: {
                ((ActivityMain) getActivity()).switchToFragment(R.id.nav_groups);
                break;
            }
        }
    }

    /**
     * The task is static and holds the fragment weakly, so a pending load does not keep a
     * destroyed fragment alive.
     */
    private static class SetupTask extends AsyncTask<Void, Boolean, Void> {
        private WeakReference<FragmentCreate> weakReference;

        private SetupTask(FragmentCreate fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            FragmentCreate fragment = weakReference.get();
            // Nothing is loaded for a fragment collected or detached before this runs. The activity
            // is read once, so a detach while loading can't null it under the query.
            Activity activity = fragment == null ? null : fragment.getActivity();
            if (activity == null) return null;
            // Cleared first so that a later run of the task does not add duplicate entries.
            fragment.items.clear();

            // Selects the user-created rows (system_default=0) that are shown (show=1), newest
            // created first. try-with-resources closes the cursor even if reading throws.
            try (Cursor cursor = KaomojiContract.fetchKaomoji(activity, new String[]{},
                    DatabaseHelper.appendWhereString("system_default=0",
                            DatabaseHelper.getWhereString("show", 1)),
                    DatabaseHelper.getDescSortOrder("date_created"))) {

                while (cursor.moveToNext()) {
                    fragment.items.add(KaomojiManager.getInstance().getKaomoji(activity, cursor));
                }
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            FragmentCreate fragment = weakReference.get();
            // Skip building the list if the fragment was collected or detached, its view was
            // destroyed, or its activity is closing.
            if (fragment == null) {
                return;
            }

            if (fragment.getActivity() == null) {
                return;
            }

            if (fragment.getActivity().isFinishing()) {
                return;
            }

            if (fragment.getView() == null) {
                return;
            }

            // This is reached only with a live view, so the bound recyclerView can be used.
            fragment.setupKaomojiList();
        }
    }
}
