/*
 * Shows the picker's groups as a reorderable list in which touching a row's handle starts a drag
 * that swaps rows and saves the new order through PickerGroupsManager. On view creation a
 * SetupTask fills the shared items list off the main thread from the manager's ordered group ids.
 * It builds each holder from favorites, recents or a database row. Then, if the fragment still has
 * an activity and a view, it sets up the RecyclerView, adapter and ItemTouchHelper. The adapter
 * holds that same list, so addGroup and removeGroup change what it shows and notify it only once
 * it is attached.
 */
package com.dratara.ski.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EdgeEffect;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dratara.ski.R;
import com.dratara.ski.adapters.touchhelper.ItemTouchHelperCallback;
import com.dratara.ski.adapters.touchhelper.ItemTouchListener;
import com.dratara.ski.adapters.touchhelper.ItemTouchViewHolderListener;
import com.dratara.ski.adapters.touchhelper.OnStartDragListener;
import com.dratara.ski.database.DatabaseHelper;
import com.dratara.ski.database.GroupsContract;
import com.dratara.ski.elements.Group;
import com.dratara.ski.elements.GroupFavorites;
import com.dratara.ski.elements.GroupRecents;
import com.dratara.ski.managers.PickerGroupsManager;
import com.dratara.ski.ui.floating.FloaterController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentPickerEdit extends Fragment implements OnStartDragListener {

    public static final String TAG = "FragmentPickerEdit";
    @BindView(R.id.recycler) RecyclerView recyclerView;
    /**
     * Shared by reference with the adapter: SetupTask clears and refills it, addGroup and
     * removeGroup edit it, and drags swap entries in it.
     */
    List<FragmentPicker.GroupHolder> items = new ArrayList<>();
    Unbinder unbinder;
    /**
     * Null until setupKaomojiList runs; onStartDrag is only reached from rows of the adapter made
     * in that same setup, so it is set by then.
     */
    private ItemTouchHelper itemTouchHelper;

    public static FragmentPickerEdit newInstance() {
        return new FragmentPickerEdit();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_list, container, false);
        // The bindings are released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        // Loading happens on a background thread and the list is built in onPostExecute, so the
        // returned view starts out empty.
        new SetupTask(this).execute();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void setupKaomojiList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // Overscroll glow is tinted with overscroll_grey in place of the default colour.
        recyclerView.setEdgeEffectFactory(new RecyclerView.EdgeEffectFactory() {
            @Override
            @NonNull
            protected EdgeEffect createEdgeEffect(RecyclerView view, int direction) {
                EdgeEffect edgeEffect = new EdgeEffect(getActivity());
                edgeEffect.setColor(ContextCompat.getColor(getActivity(), R.color.overscroll_grey));
                return edgeEffect;
            }
        });

        // The adapter receives the fragment's own items list, not a copy, and the fragment as its
        // drag starter.
        PickerEditGroupAdapter mAdapter = new PickerEditGroupAdapter(getActivity(), items, this);

        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        // The callback forwards drag moves to the adapter's onItemMove; onStartDrag needs this
        // helper to begin a drag.
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelperCallback(mAdapter));
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Appends at the end: with 3 items the new holder lands at index 3 and notifyItemInserted(3)
     * is sent. Before the adapter exists only the list changes, and the adapter reads it in full
     * later.
     */
    void addGroup(FragmentPicker.GroupHolder groupHolder) {
        items.add(groupHolder);
        if (recyclerView != null && recyclerView.getAdapter() != null) { recyclerView.getAdapter().notifyItemInserted(items.size() - 1); }
    }

    /**
     * Finds the holder by equals; one not in the list is ignored. Removing index 2 of 5 shifts
     * later rows up, and notifyItemRemoved(2) animates that.
     */
    void removeGroup(FragmentPicker.GroupHolder groupHolder) {
        int position = items.indexOf(groupHolder);
        if (position == -1) { return; }
        items.remove(position);
        if (recyclerView != null && recyclerView.getAdapter() != null) { recyclerView.getAdapter().notifyItemRemoved(position); }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);

        // getInstance may return null, in which case no reset happens.
        if (FloaterController.getInstance(getActivity()) != null) { FloaterController.getInstance(getActivity()).resetPicker(); }
    }

    /**
     * Binds each GroupHolder to a row with a drag handle, a title and a lock icon, and applies
     * drag moves both to the shared list and to the manager's stored group order.
     */
    private static class PickerEditGroupAdapter extends RecyclerView.Adapter implements ItemTouchListener {

        private Context context;
        private List<FragmentPicker.GroupHolder> items;
        private OnStartDragListener onStartDragListener;

        @Override
        public void onItemDismiss(int position) {

        }

        /**
         * Keeps three views of the order in step: items is swapped, the same positions go to the
         * manager's moveItems and its result is saved, then the RecyclerView is told of the move.
         * Swapping 0 and 1 turns [A,B,C] into [B,A,C].
         */
        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            Collections.swap(items, fromPosition, toPosition);
            PickerGroupsManager.getInstance(context).moveItems(fromPosition, toPosition).saveGroups(context);
            notifyItemMoved(fromPosition, toPosition);
        }

        PickerEditGroupAdapter(Context context, List<FragmentPicker.GroupHolder> items, OnStartDragListener onStartDragListener) {
            this.context = context;
            this.items = items;
            this.onStartDragListener = onStartDragListener;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_picker_group_edit, parent, false);
            // Explicit params make each row fill the list's width and wrap its height.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
            );
            v.setLayoutParams(layoutParams);
            return new GroupViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates GroupViewHolder.
            GroupViewHolder h = (GroupViewHolder) holder;
            h.bindData(holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class GroupViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolderListener {

            private ImageView handle;
            private ImageView lock;
            private TextView title;

            GroupViewHolder(View v) {
                super(v);

                handle = v.findViewById(R.id.handle);
                title = v.findViewById(R.id.title);
                lock = v.findViewById(R.id.lock);

                // mutate gives this row its own drawable state, so the colour filter set in
                // bindData does not tint the lock of other rows sharing the resource.
                lock.setImageDrawable(lock.getDrawable().mutate());

                // setForeground on a plain View needs API 23, so older devices get no ripple.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { v.setForeground(ContextCompat.getDrawable(v.getContext(), R.drawable.touch_ripple_used)); }
            }

            @SuppressLint("ClickableViewAccessibility")
            void bindData(RecyclerView.ViewHolder holder, int position) {
                FragmentPicker.GroupHolder gh = items.get(position);

                title.setText(gh.item.getLabel());

                handle.setBackgroundColor(gh.item.getBackgroundColor());
                // The handle icon is tinted with the holder's readableColor over the group's own
                // background colour.
                handle.setColorFilter(new PorterDuffColorFilter(gh.readableColor, PorterDuff.Mode.SRC_IN));

                // System default groups show a lock tinted with the group's colour. Other groups
                // use INVISIBLE rather than GONE, so the space stays and the row layout does not
                // shift.
                if (gh.item.isSystemDefault()) {
                    lock.setVisibility(View.VISIBLE);
                    lock.setColorFilter(new PorterDuffColorFilter(gh.item.getBackgroundColor(), PorterDuff.Mode.SRC_IN));
                } else {
                    lock.setVisibility(View.INVISIBLE);
                }

                // A touch down on the handle starts a drag at once, with no long press. Returning
                // false lets the event go on to other handlers, and rebinding replaces the
                // listener of a recycled row.
                handle.setOnTouchListener((v, event) -> {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) { onStartDragListener.onStartDrag(holder); }
                    return false;
                });
            }

            @Override
            public void onItemSelected() {
                // Highlights the row while it is being dragged.
                itemView.setBackgroundColor(Color.LTGRAY);
            }

            @Override
            public void onItemClear() {
                // Fully transparent, which clears the highlight set in onItemSelected.
                itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Holds the fragment weakly so a pending load does not keep a destroyed fragment in memory.
     */
    private static class SetupTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<FragmentPickerEdit> weakReference;

        private SetupTask(final FragmentPickerEdit fragmentPickerEdit) {
            super();
            weakReference = new WeakReference<>(fragmentPickerEdit);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            FragmentPickerEdit fragmentPickerEdit = weakReference.get();
            // Nothing is loaded for a fragment collected or detached before this runs.
            if (fragmentPickerEdit == null || fragmentPickerEdit.getActivity() == null) { return null; }

            // Clearing first means a rerun replaces the entries rather than appending to them.
            fragmentPickerEdit.items.clear();

            // Holders follow the manager's stored order, one for each id.
            for (String groupId : PickerGroupsManager.getInstance(fragmentPickerEdit.getActivity()).getCopyOfItems()) {
                fragmentPickerEdit.items.add(getGroupHolder(fragmentPickerEdit, groupId));
            }
            
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            FragmentPickerEdit fragmentPickerEdit = weakReference.get();

            // The fragment may have been collected, detached, left a finishing activity or lost its
            // view while loading. In those cases the list is not set up.
            if (fragmentPickerEdit == null) { return; }
            if (fragmentPickerEdit.getActivity() == null) { return; }
            if (fragmentPickerEdit.getActivity().isFinishing()) { return; }
            if (fragmentPickerEdit.getView() == null) { return; }

            fragmentPickerEdit.setupKaomojiList();
        }

        /**
         * Turns one group id into a holder: "favorites" and "recents" map to built-in groups, and
         * any other id is looked up in the groups table by _id. The second argument is the
         * manager's containsGroup answer for that group.
         */
        private FragmentPicker.GroupHolder getGroupHolder(FragmentPickerEdit fpe, String id) {
            Group groupItem;
            switch (id) {
                case "favorites":
                    return new FragmentPicker.GroupHolder(new GroupFavorites(fpe.getActivity(), false), PickerGroupsManager.getInstance(fpe.getActivity()).containsGroup("favorites"));
                case "recents":
                    return new FragmentPicker.GroupHolder(new GroupRecents(fpe.getActivity(), false), PickerGroupsManager.getInstance(fpe.getActivity()).containsGroup("recents"));
                default:
                    // Strip the system group prefix to get the database id
                    if (id.startsWith(PickerGroupsManager.SYSTEM_GROUP_PREFIX)) { id = id.substring(1, id.length()); }
                    // try-with-resources closes the cursor once the row is read; only the first
                    // matching row is used.
                    try (Cursor cursor = GroupsContract.fetchGroup(fpe.getActivity(), null, DatabaseHelper.getWhereString("_id", id), DatabaseHelper.getAscSortOrder("_id"))) {
                        cursor.moveToFirst();
                        groupItem = Group.createFromCursor(fpe.getActivity(), cursor, false);
                    }
                    return new FragmentPicker.GroupHolder(groupItem, PickerGroupsManager.getInstance(fpe.getActivity()).containsGroup(groupItem.getId(), true));
            }
        }

    }

}
