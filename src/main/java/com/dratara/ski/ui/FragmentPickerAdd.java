/*
 * Lists every picker group with a checkbox. SetupTask fills the items list in the background:
 * favorites, then recents, then system-default groups and then custom groups, each set in
 * ascending _id order. Each item is marked checked when PickerGroupsManager already contains it.
 * onPostExecute builds the RecyclerView only if the fragment, its activity and its view still
 * exist. Checking a row updates its holder, reports to the OnGroupStateChanged listener set by the
 * host pager, and resets the floating picker when one exists. The adapter gets this same items
 * list, which is written on the worker thread and then read on the main thread after the task
 * ends.
 */
package com.dratara.ski.ui;

import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EdgeEffect;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dratara.ski.R;
import com.dratara.ski.database.DatabaseHelper;
import com.dratara.ski.database.GroupsContract;
import com.dratara.ski.elements.Group;
import com.dratara.ski.elements.GroupFavorites;
import com.dratara.ski.elements.GroupRecents;
import com.dratara.ski.managers.PickerGroupsManager;
import com.dratara.ski.ui.floating.FloaterController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FragmentPickerAdd extends Fragment {
    private final static String TAG = "FragmentPickerAdd";
    Unbinder unbinder;

    @BindView(R.id.recycler) RecyclerView recyclerView;

    /**
     * Cleared at the start of each load, so creating the view again does not duplicate rows.
     */
    List<FragmentPicker.GroupHolder> items = new ArrayList<>();
    /**
     * May stay null; the row listener checks for null before calling it. The setter returns this
     * so the pager can chain it onto newInstance.
     */
    private OnGroupStateChanged onGroupStateChanged;

    public static FragmentPickerAdd newInstance() {
        return new FragmentPickerAdd();
    }

    public FragmentPickerAdd setOnGroupStateChanged(OnGroupStateChanged onGroupStateChanged) {
        this.onGroupStateChanged = onGroupStateChanged;
        return this;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_list, container, false);
        // Bind & setup views
        unbinder = ButterKnife.bind(this, view);

        // Create populated list
        SetupTask task = new SetupTask(this);
        task.execute();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void setupKaomojiList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // Style overscroll
        recyclerView.setEdgeEffectFactory(new RecyclerView.EdgeEffectFactory() {
            @NonNull
            @Override
            protected EdgeEffect createEdgeEffect(RecyclerView view, int direction) {
                final EdgeEffect effect = new EdgeEffect(getActivity());
                effect.setColor(ContextCompat.getColor(getActivity(), R.color.overscroll_grey));
                return effect;
            }
        });

        // Set adapter and spacing
        recyclerView.setAdapter(new PickerAddGroupAdapter(items, onGroupStateChanged));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
    }

    private static class PickerAddGroupAdapter extends RecyclerView.Adapter {
        private List<FragmentPicker.GroupHolder> items;
        private OnGroupStateChanged onGroupStateChanged;
        PickerAddGroupAdapter(List<FragmentPicker.GroupHolder> items, OnGroupStateChanged onGroupStateChanged) {
            this.items = items;
            this.onGroupStateChanged = onGroupStateChanged;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.row_picker_group_add, parent, false);
            // Forces each row to full width and to the height of its content.
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new GroupViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
            groupViewHolder.bindData(position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class GroupViewHolder extends RecyclerView.ViewHolder {
            private AppCompatCheckBox checkBox;
            private TextView title;
            private ImageView lock;

            GroupViewHolder(View view) {
                super(view);

                lock = view.findViewById(R.id.lock);
                title = view.findViewById(R.id.title);
                checkBox = view.findViewById(R.id.checkBox);

                // Give the lock its own drawable constant state
                lock.setImageDrawable(lock.getDrawable().mutate());

                // View.setForeground is only available from API 23, so older devices get no
                // ripple.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    view.setForeground(ContextCompat.getDrawable(view.getContext(), R.drawable.touch_ripple_used));
            }

            void bindData(int position) {
                FragmentPicker.GroupHolder groupHolder = items.get(position);

                title.setText(groupHolder.item.getLabel());
                // The listener of the group this row showed before is dropped first, so setting
                // the state below can't change that group.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(groupHolder.checked);
                setCheckBoxColor(groupHolder.item.getBackgroundColor());
                // Only system-default groups show the lock, tinted with the group's own color.
                // INVISIBLE rather than GONE keeps the lock's space in the row.
                if (groupHolder.item.isSystemDefault()) {
                    lock.setVisibility(View.VISIBLE);
                    lock.setColorFilter(new PorterDuffColorFilter(groupHolder.item.getBackgroundColor(), PorterDuff.Mode.SRC_IN));
                }
                else lock.setVisibility(View.INVISIBLE);

                // Attached only after the state is set, so binding a row never fires it. The
                // holder is updated before the listener is called, so the listener sees the new
                // state.
                checkBox.setOnCheckedChangeListener((buttonView, checked) -> {
                    groupHolder.checked = checked;
                    if (onGroupStateChanged != null) onGroupStateChanged.onGroupStateChanged(groupHolder, checked);
                    if (FloaterController.getInstance(buttonView.getContext()) != null) {
                        FloaterController.getInstance(buttonView.getContext()).resetPicker();
                    }
                });

                // A row tap toggles the checkbox through setChecked, which fires the listener
                // above. An uncheck is refused with a toast while the manager holds one group or
                // fewer: with a count of 1 and this row checked, nothing changes.
                itemView.setOnClickListener(view -> {
                    boolean checked = !groupHolder.checked;

                    if (!checked &&
                            PickerGroupsManager.getInstance(view.getContext()).getCount() <= 1) {
                        Toast.makeText(view.getContext(), R.string.error_picker_group_empty, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    checkBox.setChecked(checked);
                });
            }

            /**
             * Both the unchecked state (the negated attribute) and the checked state use the same
             * group color.
             */
            private void setCheckBoxColor(@ColorInt int color) {
                // Handle checked and unchecked states
                ColorStateList colorStateList = new ColorStateList(
                        new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}},
                        new int[]{color, color});

                CompoundButtonCompat.setButtonTintList(checkBox, colorStateList);
            }
        }
    }

    public interface OnGroupStateChanged {
        void onGroupStateChanged(FragmentPicker.GroupHolder item, boolean checked);
    }

    /**
     * Takes no parameters, because the list is loaded into the fragment's items field. A
     * WeakReference keeps a pending load from holding the fragment alive.
     */
    private static class SetupTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<FragmentPickerAdd> weakReference;

        private SetupTask(FragmentPickerAdd fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            FragmentPickerAdd fragment = weakReference.get();
            // Nothing is loaded for a fragment collected or detached before this runs.
            if (fragment == null || fragment.getActivity() == null) return null;
            fragment.items.clear();
            addSystemGroups(fragment);
            addCustomGroups(fragment);
            return null;
        }

        @Override
        protected void onPostExecute(Void r) {
            // The same guards as the system section apply: views are built only for a live,
            // attached, non-finishing fragment whose view still exists.
            FragmentPickerAdd fragment = weakReference.get();
            if (fragment == null) return;
            if (fragment.getActivity() == null) return;
            if (fragment.getActivity().isFinishing()) return;
            if (fragment.getView() == null) return;
            fragment.setupKaomojiList();
        }

        /**
         * Favorites and recents always come first and are matched by the IDs "favorites" and
         * "recents". System groups are looked up with containsGroup(id, true), while custom groups
         * use false.
         */
        private void addSystemGroups(FragmentPickerAdd fragment) {
            // FAVORITES & RECENTS
            fragment.items.add(new FragmentPicker.GroupHolder(new GroupFavorites(fragment.getActivity(), false),
                    PickerGroupsManager.getInstance(fragment.getActivity()).containsGroup("favorites")));
            fragment.items.add(new FragmentPicker.GroupHolder(new GroupRecents(fragment.getActivity(), false),
                    PickerGroupsManager.getInstance(fragment.getActivity()).containsGroup("recents")));

            // SYSTEM GROUPS
            try (Cursor cursor = GroupsContract.fetchGroup(fragment.getActivity(), null,
                    DatabaseHelper.getWhereString("system_default", 1),
                    DatabaseHelper.getAscSortOrder("_id"))) {
                // Try-with-resources closes the cursor even if building a Group fails partway
                // through.
                while (cursor.moveToNext()) {
                    Group item = Group.createFromCursor(fragment.getActivity(), cursor, false);
                    fragment.items.add(new FragmentPicker.GroupHolder(item,
                            PickerGroupsManager.getInstance(fragment.getActivity()).containsGroup(item.getId(), true)));
                }
            }
        }

        private void addCustomGroups(FragmentPickerAdd fragment) {
            // CUSTOM GROUPS
            try (Cursor cursor = GroupsContract.fetchGroup(fragment.getActivity(), null,
                    DatabaseHelper.getWhereString("system_default", 0),
                    DatabaseHelper.getAscSortOrder("_id"))) {
                // Custom groups are appended after all system entries, so their rows always follow
                // them.
                while (cursor.moveToNext()) {
                    Group item = Group.createFromCursor(fragment.getActivity(), cursor, false);
                    fragment.items.add(new FragmentPicker.GroupHolder(item,
                            PickerGroupsManager.getInstance(fragment.getActivity()).containsGroup(item.getId(), false)));
                }
            }
        }
    }
}
