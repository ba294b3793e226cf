/*
 * Builds the screen that creates a new kaomoji group or edits a stored one; a group is a label, a
 * color and an ordered list of sets. Opened with id Long.MIN_VALUE it starts blank with a random
 * color; otherwise it loads the group row and each listed set from the database. The list items is
 * shared with the adapter and ends with a null placeholder row that opens the set editor. Set
 * edits come back through onActivityResult and only change in-memory SetItem copies, while removed
 * sets wait in deleteItems. Nothing is written until the FAB is pressed, which stores every set,
 * then the group with the collected set ids, and returns the group id to the host activity.
 */
package com.dratara.ski.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.Explode;
import android.transition.Fade;
import android.transition.Slide;
import android.transition.TransitionSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EdgeEffect;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.jaredrummler.android.colorpicker.ColorShape;
import com.dratara.ski.Fields;
import com.dratara.ski.R;
import com.dratara.ski.database.GroupsContract;
import com.dratara.ski.database.SetsContract;
import com.dratara.ski.elements.Kaomoji;
import com.dratara.ski.elements.Set;
import com.dratara.ski.itemDecorators.ListMarginItemDecoration;
import com.dratara.ski.managers.ColorManager;
import com.dratara.ski.ui.floating.FloaterController;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener for both the FAB and the palette icon, and OnBackCommand so
 * interceptBackCommand can take over the back command when there are unsaved changes.
 */
public class FragmentGroupCreate extends Fragment implements View.OnClickListener, ActivityBase.OnBackCommand {
    private static final String TAG = "FragmentGroupCreate";

    @BindView(R.id.toolbar_title)
    Toolbar toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.group_label)
    EditText groupLabel;
    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.palette)
    ImageView palette;

    private Unbinder unbinder;
    /**
     * Group row id, where Long.MIN_VALUE means a new group. After a new group is saved it holds
     * the id returned by createGroup, and onClick treats -1 as a failed insert.
     */
    private long id;
    /**
     * Starting value only: createNewGroup or restoreGroup replaces it before setBackgroundColor
     * first reads it.
     */
    private int groupColor = -1;
    /**
     * The adapter holds this same list object, so changing it and then calling a notify method is
     * enough to update the screen.
     */
    private List<SetItem> items = new ArrayList<>();
    /**
     * Rows removed by long press. They are held here until save, and only updateExistingGroup
     * deletes their stored sets from the database.
     */
    private List<SetItem> deleteItems = new ArrayList<>();
    /**
     * Both sets are built once in initAnimators and animate the same fab, one growing it in and
     * one shrinking it out.
     */
    private AnimatorSet showFAB = new AnimatorSet(), hideFAB = new AnimatorSet();
    /**
     * Set by any change to the label, the list or the color. onCreateView clears it after setup,
     * because putting the stored label into the field fires the TextWatcher, which sets it.
     */
    private boolean modified = false;

    public FragmentGroupCreate() { }

    /**
     * Stores the id both in the field and in the arguments, and onCreateView reads it back from
     * the arguments. Entering, the app bar explodes, the options panel slides up from the bottom
     * and the FAB fades in; leaving, everything fades.
     */
    public static FragmentGroupCreate newInstance(long id) {
        FragmentGroupCreate f = new FragmentGroupCreate();
        f.id = id;
        // Kept in the arguments too, so a fragment the system rebuilds opens the same group.
        Bundle args = new Bundle();
        args.putLong("id", id);
        f.setArguments(args);
        Explode explode = new Explode();
        explode.addTarget(R.id.appbar);
        Slide slide = new Slide(Gravity.BOTTOM);
        slide.addTarget(R.id.options);
        Fade fade = new Fade();
        fade.addTarget(R.id.fab);
        TransitionSet set = new TransitionSet()
                .addTransition(explode)
                .addTransition(slide)
                .addTransition(fade);
        f.setEnterTransition(set);
        f.setExitTransition(new Fade());
        return f;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_groups_create, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The arguments decide which group is shown, even when the field was set already by
        // newInstance.
        id = getArguments().getLong("id");
        ((ActivityBase) getActivity()).setupComponents(toolbar, false);
        // init must run before the group is loaded: it clears items and attaches the adapter and
        // watcher, so running it afterwards would wipe the set rows that restoreGroup adds.
        init();
        if (id == Long.MIN_VALUE)
            createNewGroup();
        else
            restoreGroup();
        // Placeholder for the trailing "add new set" item
        items.add(null);
        // Needs groupColor, which both of the branches above set.
        setBackgroundColor();
        // Gives the FAB its first state, so a new group with an empty label and only the
        // placeholder starts with the FAB hidden.
        performSaveCheck();
        modified = false;
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references ButterKnife bound in onCreateView, since the fragment can
        // outlive its views.
        unbinder.unbind();
    }

    private void init() {
        items.clear();
        initAnimators();
        initPalette();
        fab.setOnClickListener(this);
        initRecycler();
        // Every edit to the label rechecks whether saving is allowed and marks the group modified.
        groupLabel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                performSaveCheck();
                modified = true;
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
    }

    /**
     * Both sets animate alpha and X and Y scale together over the system short animation time.
     * Show makes the fab visible when it starts so the growth can be seen; hide makes it invisible
     * only when it ends so the shrink plays out.
     */
    private void initAnimators() {
        ObjectAnimator showAlpha = ObjectAnimator.ofFloat(fab, "alpha", 0f, 1f);
        ObjectAnimator showX = ObjectAnimator.ofFloat(fab, "scaleX", 0f, 1f);
        ObjectAnimator showY = ObjectAnimator.ofFloat(fab, "scaleY", 0f, 1f);
        ObjectAnimator hideAlpha = ObjectAnimator.ofFloat(fab, "alpha", 1f, 0f);
        ObjectAnimator hideX = ObjectAnimator.ofFloat(fab, "scaleX", 1f, 0f);
        ObjectAnimator hideY = ObjectAnimator.ofFloat(fab, "scaleY", 1f, 0f);

        showFAB.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        hideFAB.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));

        showFAB.playTogether(showAlpha, showX, showY);
        hideFAB.playTogether(hideAlpha, hideX, hideY);

        showFAB.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                fab.setVisibility(View.VISIBLE);
            }
        });

        hideFAB.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fab.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void initPalette() {
        // mutate gives this view its own drawable state, so the color filter set in
        // setBackgroundColor tints only this icon.
        palette.setImageDrawable(palette.getDrawable().mutate());
        palette.setOnClickListener(this);
    }

    private void initRecycler() {
        // A grid with one vertical column, so the sets are laid out as a plain list.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false));
        // The adapter gets the same items list that the rest of the fragment edits.
        recyclerView.setAdapter(new SetKaomojiAdapter(items, new SetKaomojiAdapter.OnClicked() {
            @Override
            public void onClicked(int position) {
                // The last position is the placeholder, so it opens an empty set editor
                // (REQUEST_ADD). Any other position edits that set (REQUEST_EDIT). onActivityResult
                // tells the two apart by these codes.
                if (position == items.size() - 1)
                    startActivityForResult(new Intent(getActivity(), ActivityStandalone.class)
                                .putExtra("preferredFragment", R.id.fragment_sets_create)
                                .putExtra(Fields.REQUEST_CODE, Fields.REQUEST_ADD)
                                .putExtra("position", -1)
                                .putExtra("id", Long.MIN_VALUE),
                            Fields.REQUEST_ADD);
                else
                    startActivityForResult(new Intent(getActivity(), ActivityStandalone.class)
                            .putExtra("preferredFragment", R.id.fragment_sets_create)
                            .putExtra(Fields.REQUEST_CODE, Fields.REQUEST_EDIT)
                            .putExtra("position", position)
                            .putExtra("id", items.get(position).set != null ? items.get(position).set.getId() : Long.MIN_VALUE)
                            .putExtra("label", items.get(position).getLabel())
                            .putExtra("background", items.get(position).getBackgroundColor())
                            .putExtra("kaomojis", items.get(position).getKaomojiString())
                            .putExtra("dataUpdated", items.get(position).getDataUpdated()),
                            Fields.REQUEST_EDIT);
            }

            // After confirmation the row moves to deleteItems. The range change rebinds the rows
            // that follow, because each holder captured its position in its listeners when it was
            // bound. Example: removing position 1 from A, B, C, placeholder leaves A, C,
            // placeholder, and C and the placeholder must rebind to report positions 1 and 2.
            @Override
            public void onLongClicked(int position) {
                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.delete_set)
                        .setPositiveButton(R.string.okay, (dialog, which) -> {
                            addToDeleteList(position);
                            recyclerView.getAdapter().notifyItemRemoved(position);
                            recyclerView.getAdapter().notifyItemRangeChanged(position, items.size());
                            performSaveCheck();
                            modified = true;
                        })
                        .setNegativeButton(R.string.cancel, (dialog, which) -> { })
                        .create()
                        .show();
            }
        }));
        // Spaces the rows by the vertical activity margin.
        recyclerView.addItemDecoration(new ListMarginItemDecoration(getResources().getDimension(R.dimen.activity_vertical_margin)));
    }

    /**
     * The factory reads groupColor each time an edge effect is created, so the overscroll glow
     * takes the current group color. It is installed again after every color change.
     */
    private void refreshOverscrollColor() {
        recyclerView.setEdgeEffectFactory(new RecyclerView.EdgeEffectFactory() {
            @NonNull
            @Override
            protected EdgeEffect createEdgeEffect(RecyclerView view, int direction) {
                EdgeEffect effect = new EdgeEffect(getActivity());
                effect.setColor(groupColor);
                return effect;
            }
        });
    }

    /**
     * Only starts when the fab is not visible yet, so repeated save checks do not replay the grow
     * animation.
     */
    private void showFAB() {
        if (fab.getVisibility() != View.VISIBLE)
            showFAB.start();
    }

    /**
     * Only starts when the fab is not already invisible, so an already hidden fab does not animate
     * again.
     */
    private void hideFAB() {
        if (fab.getVisibility() != View.INVISIBLE)
            hideFAB.start();
    }

    /**
     * A new group gets an empty label and a random material color until the user picks another.
     */
    private void createNewGroup() {
        title.setText(R.string.new_group);
        groupLabel.setText("");
        groupColor = ColorManager.getRandomMaterialColor();
    }

    /**
     * Reads the label, color and set id list from the group row. set_ids is split on Set.DIVIDER
     * and each set is fetched by id; an id with no set row is skipped, so the list holds only sets
     * that exist. Each SetItem wraps its stored Set with no overrides, so its getters fall back to
     * the stored values.
     */
    private void restoreGroup() {
        title.setText(R.string.edit_group);
        try (Cursor c = GroupsContract.fetchGroup(getActivity(), id)) {
            groupLabel.setText(c.getString(c.getColumnIndex("label")));
            groupColor = c.getInt(c.getColumnIndex("background_color"));
            String[] setIDs = c.getString(c.getColumnIndex("set_ids")).split(Set.DIVIDER);
            for (String setID : setIDs)
                try (Cursor cSet = SetsContract.fetchSet(getActivity(), Long.parseLong(setID))) {
                    if (cSet.getCount() > 0)
                        items.add(new SetItem(Set.createFromCursor(getActivity(), cSet)));
                }
        }
    }

    /**
     * Works out one readable text color from groupColor and applies it to the title, the label,
     * the palette tint and the back arrow, so they stay legible on the group color.
     */
    private void setBackgroundColor() {
        int textColor = ColorManager.getReadableTextColor(groupColor);
        toolbar.setBackgroundColor(groupColor);
        toolbarTitle.setBackgroundColor(groupColor);
        title.setTextColor(textColor);
        groupLabel.setTextColor(textColor);
        palette.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        ((ActivityBase) getActivity()).changeBackArrowColor(toolbar, textColor);
        refreshOverscrollColor();
    }

    /**
     * Saving needs a non-empty label and at least one real set; a size of 1 means only the
     * placeholder is left. Example: label filled in with items A and placeholder, size 2, shows
     * the FAB; deleting A leaves size 1 and hides it.
     */
    private void performSaveCheck() {
        if (groupLabel.getText().length() == 0) {
            hideFAB();
            return;
        }
        if (items.size() <= 1) {
            hideFAB();
            return;
        }
        showFAB();
    }

    /**
     * The item is copied to deleteItems before it is removed, while the index still points at it.
     */
    private void addToDeleteList(int position) {
        deleteItems.add(items.get(position));
        items.remove(position);
    }

    /**
     * Only RESULT_OK is handled, so a cancelled editor changes nothing. A missing background extra
     * falls back to colorPrimary.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            String label = data.getStringExtra("label");
            int backgroundColor = data.getIntExtra("background", getResources().getColor(R.color.colorPrimary));
            String kaomojis = data.getStringExtra("kaomojis");
            if (requestCode == Fields.REQUEST_ADD) {
                // A new row has no stored Set, so on save it is inserted instead of updated.
                SetItem item = new SetItem(null);
                item.updateData(label, backgroundColor, kaomojis);
                // Insert before the trailing placeholder so it stays last; the new item is second
                // to last. The placeholder moves one on, so it is rebound to report its new position.
                items.add(items.size() - 1, item);
                recyclerView.getAdapter().notifyItemInserted(items.size() - 2);
                recyclerView.getAdapter().notifyItemChanged(items.size() - 1);
            } else {
                // Any request code other than REQUEST_ADD is treated as an edit of the row at the
                // returned position.
                int position = data.getIntExtra("position", -1);
                // Only the in-memory copy changes; the stored set is written when the group is
                // saved.
                items.get(position).updateData(label, backgroundColor, kaomojis);
                recyclerView.getAdapter().notifyItemChanged(position);
            }
            performSaveCheck();
            modified = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab:
                // A new group is inserted, and if the insert returns -1 an error toast is shown.
                // The activity finishes in both cases with RESULT_OK and the id extra.
                if (id == Long.MIN_VALUE) {
                    saveNewGroup();
                    if (id == -1)
                        Toast.makeText(getActivity(), R.string.error_add_failed_group, Toast.LENGTH_SHORT).show();
                } else {
                    // Stored groups are rewritten, and when a FloaterController instance exists it
                    // is told to reload this group.
                    updateExistingGroup();
                    if (FloaterController.getInstance(getActivity()) != null)
                        FloaterController.getInstance(getActivity()).reloadGroupForGroupID(getActivity(), id);
                }
                // The id extra is put on the activity's own intent and sent back as the result
                // data.
                getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent().putExtra("id", id));
                getActivity().finish();
                break;
            case R.id.palette:
                // The picker offers presets, shades and custom colors with no alpha slider, and
                // starts on the current group color.
                ColorPickerDialog d = ColorPickerDialog.newBuilder()
                        .setAllowCustom(true)
                        .setAllowPresets(true)
                        .setColor(groupColor)
                        .setShowAlphaSlider(false)
                        .setDialogType(ColorPickerDialog.TYPE_PRESETS)
                        .setColorShape(ColorShape.CIRCLE)
                        .setShowColorShades(true)
                        .create();
                d.setColorPickerDialogListener(new ColorPickerDialogListener() {
                    @Override
                    public void onColorSelected(int dialogId, @ColorInt int color) {
                        // The new color is applied at once and marks the group modified; it
                        // reaches the database only when the FAB is pressed.
                        groupColor = color;
                        setBackgroundColor();
                        modified = true;
                    }

                    @Override
                    public void onDialogDismissed(int dialogId) { }

                    @Override
                    public void onColorLongPressed(int dialogId, int color) { }
                });
                d.show(getChildFragmentManager(), "ColorPickerDialog");
                break;
        }
    }

    /**
     * Only new groups reach this method. Their items all come from the REQUEST_ADD path with no
     * Set, so removed items have no rows to delete. Example: sets saved as ids 3 and 7 give "3" +
     * Set.DIVIDER + "7". A set whose insert returns -1 is left out.
     */
    private void saveNewGroup() {
        StringBuilder setIDs = new StringBuilder();
        for (SetItem item : items) {
            // Skips the null placeholder row.
            if (item == null) continue;
            long setID = modifySetAndFetchID(item);
            if (setID != -1) {
                // Only puts a divider between ids, so the string never starts with one.
                if (setIDs.length() != 0) setIDs.append(Set.DIVIDER);
                setIDs.append(setID);
            }
        }
        id = GroupsContract.createGroup(getActivity(), groupLabel.getText().toString(), groupColor, setIDs.toString());
    }

    /**
     * Deletes the removed sets first, then writes each remaining row, inserting new ones and
     * updating stored ones, and rebuilds the id string in list order. A set whose insert fails is
     * logged and left out of the string. The three group columns are then written as strings, the
     * color as a decimal number.
     */
    private void updateExistingGroup() {
        deleteSetsFromDB();
        StringBuilder setIDs = new StringBuilder();
        for (SetItem item : items) {
            if (item == null) continue;
            long setID = modifySetAndFetchID(item);
            if (setID == -1) {
                Log.d(TAG, "Error occurred, Set not created");
                continue;
            }
            if (setIDs.length() != 0) setIDs.append(Set.DIVIDER);
            setIDs.append(setID);
        }
        GroupsContract.updateGroup(getActivity(), id,
                new String[]{"label", "background_color", "set_ids"},
                new String[]{groupLabel.getText().toString(), groupColor + "", setIDs.toString()});
    }

    /**
     * Rows that never had a stored set have no database row to delete.
     */
    private void deleteSetsFromDB() {
        for (SetItem item : deleteItems)
            if (item.set != null)
                SetsContract.deleteSet(getActivity(), item.set.getId());
    }

    /**
     * Whether the row was loaded from the database decides between an insert and an update. Either
     * way the caller gets the id to store in the group.
     */
    private long modifySetAndFetchID(SetItem item) {
        if (item.set == null)
            return createNewSet(item);
        else
            return updateExistingSet(item);
    }

    /**
     * Returns the new row id; callers take -1 as a failed insert.
     */
    private long createNewSet(SetItem item) {
        Log.d(TAG, "Creating new Set");
        return SetsContract.createSet(getActivity(),
                item.getLabel(),
                item.getBackgroundColor(),
                item.getKaomojiString());
    }

    /**
     * Writes the current values. The getters fall back to the stored set when a row was not
     * edited, so an unedited set is written back with the same values. The existing id is returned
     * unchanged.
     */
    private long updateExistingSet(SetItem item) {
        Log.d(TAG, "Updating existing Set: " + item.set.getId());
        SetsContract.updateSet(getActivity(),
                item.set.getId(),
                new String[]{"label", "background_color", "kaomoji_ids"},
                new String[]{item.getLabel(), item.getBackgroundColor() + "", item.getKaomojiString()});
        return item.set.getId();
    }

    /**
     * Returns true when it takes the back command and shows a confirm dialog, and false to let the
     * default back handling run. Confirming finishes the activity with RESULT_CANCELED, so nothing
     * is saved.
     */
    @Override
    public boolean interceptBackCommand() {
        if (modified) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.go_back)
                    .setMessage(R.string.unsaved_changes_lost)
                    .setPositiveButton(R.string.okay, (dialog, which) -> {
                        getActivity().setResult(Activity.RESULT_CANCELED, getActivity().getIntent());
                        getActivity().finish();
                    })
                    .setNegativeButton(R.string.cancel, (dialog, which) -> { })
                    .create()
                    .show();
            return true;
        }
        return false;
    }

    /**
     * The last position is always drawn as the add tile. This depends on the count, not on the
     * entry being null, so items must keep the placeholder last.
     */
    private static class SetKaomojiAdapter extends RecyclerView.Adapter {
        public interface OnClicked {
            void onClicked(int position);
            void onLongClicked(int position);
        }

        private static final int TYPE_ADD = 0;
        private static final int TYPE_SET = 1;

        private List<SetItem> items;
        private OnClicked onClicked;

        SetKaomojiAdapter(List<SetItem> items, OnClicked onClicked) {
            this.items = items;
            this.onClicked = onClicked;
        }

        /**
         * Only the last position gets TYPE_ADD; every other position gets TYPE_SET.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == getItemCount() - 1)
                return TYPE_ADD;
            else
                return TYPE_SET;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_ADD)
                return new AddNewViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_new_set, parent, false));
            else
                return new SetViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_create_group_set, parent, false));
        }

        /**
         * Uses the same last-position test as getItemViewType, so the cast matches the holder that
         * onCreateViewHolder made.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (position == getItemCount() - 1)
                ((AddNewViewHolder) holder).bindData(position);
            else
                ((SetViewHolder) holder).bindData(position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class SetViewHolder extends RecyclerView.ViewHolder {
            private CardView card;
            private TextView title;
            /**
             * Nine preview slots, which bindData treats as three groups of three.
             */
            private TextView[] kaomojis = new TextView[9];
            private TextView more;

            SetViewHolder(View itemView) {
                super(itemView);
                card = (CardView) itemView;
                title = itemView.findViewById(R.id.setTitle);
                kaomojis[0] = itemView.findViewById(R.id.kaomoji1);
                kaomojis[1] = itemView.findViewById(R.id.kaomoji2);
                kaomojis[2] = itemView.findViewById(R.id.kaomoji3);
                kaomojis[3] = itemView.findViewById(R.id.kaomoji4);
                kaomojis[4] = itemView.findViewById(R.id.kaomoji5);
                kaomojis[5] = itemView.findViewById(R.id.kaomoji6);
                kaomojis[6] = itemView.findViewById(R.id.kaomoji7);
                kaomojis[7] = itemView.findViewById(R.id.kaomoji8);
                kaomojis[8] = itemView.findViewById(R.id.kaomoji9);
                more = itemView.findViewById(R.id.more);
            }

            void bindData(int position) {
                SetItem item = items.get(position);

                title.setText(item.getLabel());
                // The title uses the set's own color as its background, with readable text chosen
                // from that color.
                title.setTextColor(ColorManager.getReadableTextColor(item.getBackgroundColor()));
                title.setBackgroundColor(item.getBackgroundColor());
                more.setTextColor(item.getBackgroundColor());

                card.setCardBackgroundColor(ColorManager.getReadableBackgroundColor(item.getBackgroundColor()));

                // The more marker shows only when a set has more than the nine kaomojis the
                // preview can fit.
                more.setVisibility(item.getKaomojis().size() > 9 ? View.VISIBLE : View.GONE);

                int i = 0;
                for (; i < item.getKaomojis().size() && i < 9; i++) {
                    kaomojis[i].setVisibility(View.VISIBLE);
                    kaomojis[i].setTextColor(item.getBackgroundColor());
                    kaomojis[i].setText(item.getKaomojis().get(i).toString());
                }
                // Empty rows collapse, partially filled rows keep their spacing
                while (i < 9) {
                    if (i % 3 == 0) {
                        for (int j = 0; j < 3; j++, i++) kaomojis[i].setVisibility(View.GONE);
                        continue;
                    }
                    kaomojis[i].setVisibility(View.INVISIBLE);
                    i++;
                }

                // Both listeners keep the position from bind time, which is why a removal rebinds
                // the rows after it.
                card.setOnClickListener(v -> onClicked.onClicked(position));
                card.setOnLongClickListener(v -> {
                    onClicked.onLongClicked(position);
                    return true;
                });
            }
        }

        class AddNewViewHolder extends RecyclerView.ViewHolder {
            private View view;
            private TextView left;
            private TextView right;

            AddNewViewHolder(View itemView) {
                super(itemView);
                view = itemView;
                left = itemView.findViewById(R.id.left);
                right = itemView.findViewById(R.id.right);
            }

            /**
             * On touch down both faces change and the touch is consumed. Touch up reports the
             * click, calls performClick, then falls through to the cancel case, which puts the
             * resting faces back. Any other action returns false.
             */
            void bindData(int position) {
                view.setOnTouchListener((v, event) -> {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            left.setText("(๑˃ᴗ˂)ﻭ");
                            right.setText("(๑˃ᴗ˂)ﻭ");
                            return true;
                        case MotionEvent.ACTION_UP:
                            onClicked.onClicked(position);
                            view.performClick();
                        case MotionEvent.ACTION_CANCEL:
                            left.setText("(۶•̀ᴗ•́)۶");
                            right.setText("(۶•̀ᴗ•́)۶");
                            return true;
                        default:
                            return false;
                    }
                });
            }
        }
    }

    /**
     * Wraps an optional stored Set with local overrides from the editor. A null label, an
     * Integer.MIN_VALUE background or an empty kaomoji list mean not overridden, and the getters
     * then read the stored Set. Rows added through REQUEST_ADD have no Set and get updateData at
     * once.
     */
    private class SetItem {
        private Set set;
        private String label = null;
        private int background = Integer.MIN_VALUE;
        private String kaomojiString = null;
        private List<Kaomoji> kaomojiItems = new ArrayList<>(10);
        private boolean dataUpdated = false;

        SetItem(Set set) {
            this.set = set;
        }

        /**
         * Replaces all three values and splits the kaomoji string on Kaomoji.DIVIDER into a fresh
         * list. dataUpdated is then sent to the set editor when the row is opened again.
         */
        void updateData(String label, int background, String kaomojiString) {
            this.label = label;
            this.background = background;
            this.kaomojiString = kaomojiString;
            kaomojiItems.clear();
            for (String kaomoji : kaomojiString.split(Kaomoji.DIVIDER))
                kaomojiItems.add(new Kaomoji(kaomoji));
            dataUpdated = true;
        }

        String getLabel() {
            return label == null ? set.getLabel() : label;
        }

        int getBackgroundColor() {
            return background == Integer.MIN_VALUE ? set.getBackgroundColor() : background;
        }

        List<Kaomoji> getKaomojis() {
            return kaomojiItems.isEmpty() ? set.getKaomojis() : kaomojiItems;
        }

        /**
         * Built lazily from getKaomojis, joined with Kaomoji.DIVIDER through each Kaomoji's
         * toString, and cached. After that only updateData replaces it.
         */
        String getKaomojiString() {
            if (kaomojiString == null) {
                StringBuilder sb = new StringBuilder();
                for (Kaomoji k : getKaomojis()) {
                    if (sb.length() != 0) sb.append(Kaomoji.DIVIDER);
                    sb.append(k);
                }
                kaomojiString = sb.toString();
            }
            return kaomojiString;
        }

        /**
         * False until the editor has returned data for this row at least once.
         */
        public boolean getDataUpdated() {
            return dataUpdated;
        }
    }
}
