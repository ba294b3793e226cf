/*
 * Shows the kaomoji of one stored group in a grid, tinted with the group's color. onCreateView
 * binds the views, reads the group id from the arguments and starts SetupTask. Its background step
 * queries the group row and fills manager. Its main-thread step then sets the toolbar, then the
 * list, and builds the list only when manager was filled. A press either hands the kaomoji back to
 * a picker activity as its result or copies it to the clipboard, and a long press toggles it as a
 * favorite.
 */
package com.dratara.ski.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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

import com.dratara.ski.R;
import com.dratara.ski.adapters.KaomojiListAdapter;
import com.dratara.ski.database.GroupsContract;
import com.dratara.ski.elements.Group;
import com.dratara.ski.elements.Kaomoji;
import com.dratara.ski.itemDecorators.GridSpacingItemDecoration;
import com.dratara.ski.itemDecorators.SetGridSpacing;
import com.dratara.ski.managers.ColorManager;
import com.dratara.ski.managers.GroupSetKaomojiManager;

import java.lang.ref.WeakReference;

public class FragmentGroupView extends Fragment implements KaomojiListAdapter.OnKaomojiPressedListener {

    private static final String TAG = "FragmentGroupView";
    /**
     * Written on the background thread by SetupTask and read afterwards on the UI thread. It stays
     * null when no row matches the id.
     */
    private GroupSetKaomojiManager manager = null;
    private long id;
    private Unbinder unbinder;

    @BindView(R.id.recycler)
    RecyclerView recyclerView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.toolbar_title)
    TextView title;

    /**
     * showFavorites is read back from the arguments when the list is built and is passed on to the
     * adapter.
     */
    public static FragmentGroupView newInstance(long id, boolean showFavorites) {
        FragmentGroupView fragment = new FragmentGroupView();

        // id is kept in the arguments Bundle too, with showFavorites, so a fragment the system
        // rebuilds through the empty constructor loads the same group.
        fragment.id = id;

        // On entry the app bar explodes, the options slide up from the bottom and the preview
        // fades in. The whole fragment fades on exit.
        Explode explode = new Explode();
        explode.addTarget(R.id.appbar);
        Slide slide = new Slide(Gravity.BOTTOM);
        slide.addTarget(R.id.options);
        Fade fade = new Fade();
        fade.addTarget(R.id.preview);

        TransitionSet set = new TransitionSet();
        set.addTransition(explode)
           .addTransition(slide)
           .addTransition(fade);

        fragment.setEnterTransition(set);
        fragment.setExitTransition(new Fade());

        Bundle args = new Bundle();
        args.putBoolean("showFavorites", showFavorites);
        args.putLong("id", id);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle
    savedInstanceState) {
        View v = inflater.inflate(R.layout.content_groups_view, container, false);
        unbinder = ButterKnife.bind(this, v);
        // Taken from the arguments rather than the field, because a fragment rebuilt by the system
        // never passed through newInstance.
        id = getArguments().getLong("id");

        // The task keeps only a weak reference to the fragment, so a destroyed fragment can still
        // be collected while the query runs.
        new SetupTask(this).execute();

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound views to null. The getView check in onPostExecute keeps a late-finishing
        // task from touching them.
        unbinder.unbind();
    }

    private void setupKaomojiList() {
        GridLayoutManager layoutManager;
        KaomojiListAdapter adapter;

        // With a single set, the list uses 3 columns, takes the color of set 0 and is built from
        // the manager's copy of the kaomoji list. With any other count, a 12-column grid is
        // registered with the manager, which also builds the adapter.
        if (manager.getSetsCount() == 1) {
            layoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
            adapter = new KaomojiListAdapter(getActivity(), manager.getKaomojiListCopy());

            adapter.setGlobalBackgroundColor(manager.getSetColor(0));
            // With no stored flag, this branch falls back to false while the other branch falls
            // back to true. newInstance always stores the flag.
            adapter.setShowFavorites(getArguments().getBoolean("showFavorites"));

            recyclerView.addItemDecoration(new GridSpacingItemDecoration(getResources()
                .getDimension(R.dimen.set_pill_padding)));
        } else {
            layoutManager = new GridLayoutManager(getActivity(), 12, GridLayoutManager.VERTICAL, false);
            manager.registerGridLayoutManager(recyclerView, layoutManager);
            adapter = manager.createKaomojiAdapter(getArguments().getBoolean("showFavorites", true));

            recyclerView.addItemDecoration(new SetGridSpacing(
                getResources().getDimension(R.dimen.set_pill_padding))
            );
        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The listener is attached to whichever adapter was chosen, so presses reach this fragment
        // in both layouts.
        adapter.setOnKaomojiPressedListener(this);
    }

    @Override
    public void onKaomojiPressed(int pos, Kaomoji k) {
        // In the picker, the kaomoji text is put as an extra on the activity's own launching
        // intent, which becomes the result before the activity closes. No clipboard copy or use is
        // recorded.
        if (getActivity() instanceof ActivityKaomojiPicker) {
            getActivity().setResult(
                    Activity.RESULT_OK,
                    getActivity().getIntent().putExtra("selectedKaomoji", k.toString())
            );
            getActivity().finishAfterTransition();
        } else {
            ClipboardManager clipboard = (ClipboardManager)
                    getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

            // getSystemService may return null, in which case the copy is skipped but the use is
            // still recorded and the toast still shows.
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText(k.toString(), k.toString()));
            }

            k.use(getActivity());
            // The copy_to_clipboard string is a format template that takes the kaomoji text as its
            // argument.
            Toast.makeText(
                getActivity(),
                String.format(getResources().getString(R.string.copy_to_clipboard), k.toString()),
                Toast.LENGTH_SHORT
            ).show();
        }
    }

    @Override
    public void onKaomojiLongPressed(int pos, Kaomoji k) {
        k.toggleFavorite(getActivity());
    }

    /**
     * Static, so the task holds no implicit reference to the fragment. The weak reference is the
     * task's only link to it.
     */
    private static class SetupTask extends AsyncTask<Void, Void, Group> {

        private WeakReference<FragmentGroupView> weakReference;

        private SetupTask(FragmentGroupView inst) {
            weakReference = new WeakReference<>(inst);
        }

        @Override
        protected Group doInBackground(Void... params) {
            FragmentGroupView fragment = weakReference.get();
            // Nothing is loaded for a fragment collected or detached before this runs. The activity
            // is read once, so a detach while loading can't null it under the query.
            Activity activity = fragment == null ? null : fragment.getActivity();
            if (activity == null) return null;

            // The try-with-resources block closes the cursor on both paths, including the early
            // return of a found group.
            try (Cursor cursor = GroupsContract.fetchGroup(activity, fragment.id)) {
                if (cursor.getCount() > 0) {
                    Group group = Group.createFromCursor(activity, cursor);
                    // This is the only place manager is set. onPostExecute relies on it having
                    // been set before it runs.
                    fragment.manager = GroupSetKaomojiManager.createFromGroupCursor(activity, group);
                    return group;
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(final Group group) {
            final FragmentGroupView fragmentGroupView = weakReference.get();

            // Skips all UI work if the fragment was collected, its view was destroyed, its activity
            // is gone or finishing, or no row exists for the group id.
            if (fragmentGroupView == null || fragmentGroupView.getActivity() == null
                    || fragmentGroupView.getActivity().isFinishing()
                    || fragmentGroupView.getView() == null || group == null) {
                return;
            }

            fragmentGroupView.title.setText(group.getLabel());
            fragmentGroupView.toolbar.setBackgroundColor(group.getBackgroundColor());

            ((ActivityBase) fragmentGroupView.getActivity()).setupComponents(
                    fragmentGroupView.toolbar,
                    ColorManager.getReadableBackgroundColor(group.getBackgroundColor()) != Color.WHITE
            );

            // Title and toolbar color are already applied at this point. The grid and its edge
            // effect are set up only when the background step built a manager.
            if (fragmentGroupView.manager != null) {
                fragmentGroupView.setupKaomojiList();
                // Every overscroll glow the list creates, in any direction, is tinted with the
                // group's background color.
                fragmentGroupView.recyclerView.setEdgeEffectFactory(new RecyclerView.EdgeEffectFactory() {
                    @NonNull
                    @Override
                    protected EdgeEffect createEdgeEffect(RecyclerView view, int direction) {
                        EdgeEffect result = new EdgeEffect(fragmentGroupView.getActivity());
                        result.setColor(group.getBackgroundColor());
                        return result;
                    }
                });
            }
        }
    }
}
