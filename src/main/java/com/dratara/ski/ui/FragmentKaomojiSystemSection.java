/*
 * Shows one system kaomoji group as a 12-column grid and loads it off the main thread.
 * onCreateView binds the views and starts SetupTask with the page position taken from the
 * arguments. The task's doInBackground turns that position into a group ID, queries that group and
 * stores a GroupSetKaomojiManager in the fragment's manager field; onPostExecute then calls
 * setupKaomojiList, but only if the fragment and its view still exist. A tap either returns the
 * kaomoji to an ActivityKaomojiPicker host or copies it to the clipboard, and a long press toggles
 * favorite outside the picker. The scroll position kept across pause and resume is static, so all
 * instances of this class share it.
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
import com.dratara.ski.adapters.SetKaomojiListAdapter;
import com.dratara.ski.database.GroupsContract;
import com.dratara.ski.elements.Kaomoji;
import com.dratara.ski.itemDecorators.SetGridSpacing;
import com.dratara.ski.managers.GroupSetKaomojiManager;
import com.dratara.ski.sharedprefs.SharedPrefsDefault;
import com.dratara.ski.stock.SystemGroups;

import java.lang.ref.WeakReference;

public class FragmentKaomojiSystemSection extends Fragment implements KaomojiListAdapter.OnKaomojiPressedListener {
    Unbinder unbinder;

    @BindView(R.id.recycler)
    RecyclerView recyclerView;

    /**
     * Static, so every section page reads and writes this one value: the page paused last decides
     * where any page scrolls when it resumes.
     */
    private static int currentPosition;

    /**
     * Written from the background thread by SetupTask and null until that load succeeds;
     * setupKaomojiList shows an error toast and builds nothing while it is still null.
     */
    GroupSetKaomojiManager manager = null;
    /**
     * Stays null until setupKaomojiList runs, so onResume and onPause do nothing before the grid
     * exists.
     */
    GridLayoutManager layoutManager = null;

    public FragmentKaomojiSystemSection() { }

    /**
     * The position goes into the arguments bundle rather than a field, so it is still there when
     * the framework recreates the fragment through the empty constructor.
     */
    public static FragmentKaomojiSystemSection newInstance(int position) {
        FragmentKaomojiSystemSection fragment = new FragmentKaomojiSystemSection();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Falls back to page 0 when the bundle has no "position" entry.
        int position = args.getInt("position", 0);
        View view = inflater.inflate(R.layout.fragment_list, container, false);

        // Bind & setup views
        unbinder = ButterKnife.bind(this, view);

        // Create manager asynchronously then populate list
        SetupTask task = new SetupTask(this);
        task.execute(position);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (layoutManager != null) layoutManager.scrollToPosition(currentPosition);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records the first fully visible item, and onResume scrolls back to it.
        if (layoutManager != null) currentPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
    }

    private void setupKaomojiList() {
        if (manager == null) {
            Toast.makeText(getContext(), R.string.unknown_error, Toast.LENGTH_SHORT).show();
            return;
        }

        // The grid is 12 spans wide, and the recycler and this layout manager are both handed to
        // the manager on the next lines.
        layoutManager = new GridLayoutManager(getActivity(), 12, GridLayoutManager.VERTICAL, false);

        // Setup list view
        recyclerView.setLayoutManager(layoutManager);
        manager.registerGridLayoutManager(recyclerView, layoutManager);

        // Style overscroll
        recyclerView.setEdgeEffectFactory(new RecyclerView.EdgeEffectFactory() {
            @NonNull
            @Override
            protected EdgeEffect createEdgeEffect(RecyclerView view, int direction) {
                EdgeEffect effect = new EdgeEffect(getActivity());
                effect.setColor(ContextCompat.getColor(getActivity(), R.color.overscroll_blue));
                return effect;
            }
        });

        // Set adapter
        SetKaomojiListAdapter adapter = manager.createKaomojiAdapter(!(getActivity() instanceof ActivityKaomojiPicker));
        recyclerView.setAdapter(adapter);

        // Add grid spacing
        recyclerView.addItemDecoration(new SetGridSpacing(getResources().getDimension(R.dimen.set_pill_padding)));
        adapter.setOnKaomojiPressedListener(this);

        // Set override background color
        if (!SharedPrefsDefault.getInstance(getActivity()).get("showSectionColors", true)) {
            adapter.setGlobalBackgroundColor(getResources().getColor(R.color.system_kaomoji_background));
        }
    }

    // In the picker, return the kaomoji as the result
    @Override
    public void onKaomojiPressed(int position, Kaomoji kaomoji) {
        // Inside the picker, the kaomoji text is put on the activity's own launch intent under
        // "selectedKaomoji", returned with RESULT_OK, and the activity closes.
        if (getActivity() instanceof ActivityKaomojiPicker) {
            // Set result
            getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent().putExtra("selectedKaomoji", kaomoji.toString()));
            getActivity().finishAfterTransition();
        }

        // Otherwise copy to clipboard
        else {
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // With no clipboard service the copy is skipped, but use() and the toast below still
            // run.
            if (clipboard != null) {
                ClipData clip = ClipData.newPlainText(kaomoji.toString(), kaomoji.toString());
                clipboard.setPrimaryClip(clip);
            }

            kaomoji.use(getActivity());
            Toast.makeText(getActivity(), String.format(getResources().getString(R.string.copy_to_clipboard), kaomoji.toString()), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onKaomojiLongPressed(int position, Kaomoji kaomoji) {
        // Long presses are ignored in the picker. The stored favorite flips first; the holder
        // lookup returns null for a row that is off screen, so in that case neither branch runs
        // and only the stored state changes.
        if (!(getActivity() instanceof ActivityKaomojiPicker)) {
            kaomoji.toggleFavorite(getActivity());
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder instanceof KaomojiListAdapter.KaomojiViewHolder) {
                KaomojiListAdapter.KaomojiViewHolder viewHolder = (KaomojiListAdapter.KaomojiViewHolder) holder;
                viewHolder.toggleFavorite(position);
            }
            else if (holder instanceof SetKaomojiListAdapter.KaomojiViewHolder) {
                SetKaomojiListAdapter.KaomojiViewHolder viewHolder = (SetKaomojiListAdapter.KaomojiViewHolder) holder;
                viewHolder.toggleFavorite(position);
            }
        }
    }

    /**
     * Holds the fragment through a WeakReference so a pending load does not keep it alive. The
     * single Integer parameter is the page position.
     */
    private static class SetupTask extends AsyncTask<Integer, Void, Void> {
        private WeakReference<FragmentKaomojiSystemSection> weakReference;
        private SetupTask(FragmentKaomojiSystemSection fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        protected Void doInBackground(Integer... integers) {
            FragmentKaomojiSystemSection fragment = weakReference.get();
            // Nothing is loaded for a fragment collected or detached before this runs. The activity
            // is read once, so a detach while loading can't null it under the query.
            Activity activity = fragment == null ? null : fragment.getActivity();
            if (activity == null) return null;
            // The position is mapped to a system group ID, which is passed as a string.
            // Try-with-resources closes the cursor once the manager has been built.
            try(Cursor cursor = GroupsContract.fetchSystemGroupByGroupID(activity, SystemGroups.getGroupIDFromGroupPosition(integers[0]) + "")) {
                // Checks again that the fragment is still attached before storing the manager,
                // which is built with the activity read earlier.
                if (fragment.getActivity() != null) fragment.manager = GroupSetKaomojiManager.createFromGroupCursor(activity, cursor);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void r) {
            // Views are touched only if the fragment still exists, its view is not destroyed, and
            // its activity is attached and not finishing.
            FragmentKaomojiSystemSection fragment = weakReference.get();
            if (fragment == null) return;
            if (fragment.getActivity() == null) return;
            if (fragment.getActivity().isFinishing()) return;
            if (fragment.getView() == null) return;
            fragment.setupKaomojiList();
        }
    }
}
