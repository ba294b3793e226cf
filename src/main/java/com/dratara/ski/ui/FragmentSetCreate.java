/*
 * Builds the screen for creating or editing a kaomoji set. The screen has a label field, a
 * background color chosen from a color picker, and a three-column grid of kaomoji tiles whose last
 * entry is an empty-string placeholder that opens the picker activity. onCreateView binds the
 * views and wires the listeners, then fills items from the arguments, from a database row, or as a
 * fresh set, and finally appends the placeholder. Label, tile and color edits set modified, which
 * interceptBackCommand reads before going back; label and tile edits also rerun performSaveCheck
 * to show or hide the FAB. The FAB returns the label, color and a divider-joined kaomoji string to
 * the calling activity.
 */
package com.dratara.ski.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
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
import com.dratara.ski.database.SetsContract;
import com.dratara.ski.elements.Kaomoji;
import com.dratara.ski.itemDecorators.ListMarginItemDecoration;
import com.dratara.ski.managers.ColorManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class FragmentSetCreate extends Fragment implements View.OnClickListener, ActivityBase.OnBackCommand {
  private static final String TAG = "FragmentSetCreate";

  @BindView(R.id.toolbar) Toolbar toolbar;
  @BindView(R.id.toolbar_title) Toolbar toolbarTitle;
  @BindView(R.id.title) TextView title;
  @BindView(R.id.group_label) EditText setLabel;
  @BindView(R.id.palette) ImageView palette;
  @BindView(R.id.recycler) RecyclerView recyclerView;
  @BindView(R.id.fab) FloatingActionButton fab;

  private Unbinder unbinder;
  /**
   * Set only by the five-argument newInstance; the four-argument overload passes Long.MIN_VALUE.
   * restoreSet uses it to fetch the row when the arguments are not flagged as updated.
   */
  private long id = Long.MIN_VALUE;
  private int backgroundColor = Color.WHITE;
  /**
   * The same list object is held by KaomojiAdapter, so every change here is followed by a notify
   * call on the adapter. Once onCreateView finishes, the last element is the empty-string
   * placeholder for the add tile.
   */
  private List<String> items = new ArrayList<>();
  private AnimatorSet showFAB = new AnimatorSet();
  private AnimatorSet hideFAB = new AnimatorSet();
  private boolean modified = false;

  public static FragmentSetCreate newInstance(String label, int background, String kaomojis,
      boolean intentHasChanged) {
    return newInstance(Long.MIN_VALUE, label, background, kaomojis, intentHasChanged);
  }

  /**
   * The values travel in the arguments bundle. intentHasChanged is stored as dataUpdated, and
   * restoreSet uses it to choose between these arguments and the database row as the source of the
   * set.
   */
  public static FragmentSetCreate newInstance(long id, String label, int background,
      String kaomojis, boolean intentHasChanged) {
    final FragmentSetCreate fragment = new FragmentSetCreate();
    fragment.id = id;
    final Bundle args = new Bundle();
    args.putString("label", label);
    args.putInt("background", background);
    args.putString("kaomojis", kaomojis);
    args.putBoolean("dataUpdated", intentHasChanged);
    fragment.setArguments(args);
    return fragment;
  }

  @Override public View onCreateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup container, Bundle savedInstanceState) {
    final View rootView = inflater.inflate(R.layout.content_groups_create_set, container, false);
    // Must run before init, which reads the bound view fields.
    unbinder = ButterKnife.bind(this, rootView);
    ((ActivityBase) getActivity()).setupComponents(toolbar, false);
    init();
    // A requestCode of REQUEST_EDIT in the activity's intent means an existing set is being
    // edited. Anything else, including the missing-extra default of REQUEST_ADD, starts a new set.
    if (getActivity().getIntent().getIntExtra(Fields.REQUEST_CODE, Fields.REQUEST_ADD) == Fields.REQUEST_EDIT)
      restoreSet(getArguments());
    else
      createNewSet();
    // The last item is always the "Add New Kaomoji" item
    items.add("");
    // Runs after the restore or create branch so the colors match the loaded or random
    // backgroundColor.
    setBackgroundColor();
    performSaveCheck();
    // Filling the label above fires the TextWatcher, which sets modified; clearing it here means
    // only later user edits count as unsaved changes.
    modified = false;
    return rootView;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // After this the bound fields are null, which is why the FAB animator listeners check fab
    // before touching it.
    unbinder.unbind();
  }

  /**
   * Runs on each view creation. Clearing items matters when the same fragment instance builds a
   * new view, because the list lives in the fragment and would otherwise keep the old tiles and
   * placeholder.
   */
  private void init() {
    items.clear();
    initAnimators();
    initPalette();
    fab.setOnClickListener(this);
    initRecycler();
    // Every change to the label rechecks the save conditions and marks the set modified.
    setLabel.addTextChangedListener(new TextWatcher() {
      @Override public void afterTextChanged(Editable editable) {}

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        performSaveCheck();
        modified = true;
      }
    });
  }

  /**
   * Each set fades and scales all three properties together over the platform's short animation
   * time. Visibility becomes VISIBLE when showing starts and INVISIBLE when hiding ends, and
   * showFAB and hideFAB test that state to avoid restarting an animation.
   */
  private void initAnimators() {
    // Animators to show and hide the FAB
    ObjectAnimator showAlpha = ObjectAnimator.ofFloat(fab, "alpha", 0, 1);
    ObjectAnimator showX = ObjectAnimator.ofFloat(fab, "scaleX", 0, 1);
    ObjectAnimator showY = ObjectAnimator.ofFloat(fab, "scaleY", 0, 1);
    ObjectAnimator hideAlpha = ObjectAnimator.ofFloat(fab, "alpha", 1, 0);
    ObjectAnimator hideX = ObjectAnimator.ofFloat(fab, "scaleX", 1, 0);
    ObjectAnimator hideY = ObjectAnimator.ofFloat(fab, "scaleY", 1, 0);
    showFAB.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
    hideFAB.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
    showFAB.playTogether(showAlpha, showX, showY);
    hideFAB.playTogether(hideAlpha, hideX, hideY);
    showFAB.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationStart(Animator animation) {
        if (fab != null) fab.setVisibility(View.VISIBLE);
      }
    });
    hideFAB.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        if (fab != null) fab.setVisibility(View.INVISIBLE);
      }
    });
  }

  private void initPalette() {
    // mutate gives this ImageView its own drawable state, so the color filter applied in
    // setBackgroundColor does not tint other users of the same drawable resource.
    palette.setImageDrawable(palette.getDrawable().mutate());
    palette.setOnClickListener(this);
  }

  private void initRecycler() {
    recyclerView.setLayoutManager(
        new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false));
    recyclerView.setAdapter(
        new KaomojiAdapter(getActivity(), items, new KaomojiAdapter.OnClicked() {
          @Override public void onClicked(int position) {
            // Tapping the last tile requests an addition (REQUEST_ADD), and any other tile
            // requests a replacement (REQUEST_EDIT). onActivityResult reads both the code and the
            // "position" extra back.
            startActivityForResult(
                new Intent(getActivity(), ActivityKaomojiPicker.class).putExtra("position",
                    position), (position == items.size() - 1) ? Fields.REQUEST_ADD : Fields.REQUEST_EDIT);
          }

          // Asks before deleting. The placeholder tile never reaches here, because its holder does
          // not consume long clicks.
          @Override public void onLongClicked(int position) {
            new AlertDialog.Builder(getActivity()).setMessage(R.string.delete_kaomoji)
                .setPositiveButton(R.string.okay, (dialogInterface, i) -> {
                  items.remove(position);
                  recyclerView.getAdapter().notifyItemRemoved(position);
                  // Removal shifts every later tile left by one, so the range from position onward
                  // is rebound to refresh the positions their click listeners captured.
                  recyclerView.getAdapter().notifyItemRangeChanged(position, items.size());
                  performSaveCheck();
                  modified = true;
                })
                .setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
                })
                .create()
                .show();
          }
        }));
    recyclerView.addItemDecoration(
        new ListMarginItemDecoration(getResources().getDimension(R.dimen.activity_vertical_margin)));
  }

  /**
   * Starts only when the FAB is not already visible, so repeated checks while typing do not
   * restart the animation.
   */
  private void showFAB() {
    if (fab.getVisibility() != View.VISIBLE) {
      showFAB.start();
    }
  }

  private void hideFAB() {
    if (fab.getVisibility() != View.INVISIBLE) {
      hideFAB.start();
    }
  }

  /**
   * A new set starts with an empty label and a random color from ColorManager, and items stays
   * empty until onCreateView adds the placeholder.
   */
  private void createNewSet() {
    title.setText(R.string.new_set);
    setLabel.setText("");
    backgroundColor = ColorManager.getRandomMaterialColor();
  }

  /**
   * When dataUpdated is true, the arguments already hold the current values. Otherwise the row for
   * id is read through SetsContract. Both paths split the stored string on Kaomoji.DIVIDER, which
   * reverses getKaomojiString.
   */
  private void restoreSet(Bundle args) {
    title.setText(R.string.edit_set);
    if (args.getBoolean("dataUpdated", false)) {
      setLabel.setText(args.getString("label"));
      backgroundColor = args.getInt("background");
      // requireNonNull throws if the kaomojis argument is absent.
      String[] kaomojis = Objects.requireNonNull(args.getString("kaomojis")).split(Kaomoji.DIVIDER);
      Collections.addAll(items, kaomojis);
    } else {
      // try-with-resources closes the cursor when the block ends, even if a read throws.
      try (Cursor cursor = SetsContract.fetchSet(getActivity(), id)) {
        setLabel.setText(cursor.getString(cursor.getColumnIndex("label")));
        backgroundColor =
            cursor.getInt(cursor.getColumnIndex("background_color"));
        String[] kaomojis =
            cursor.getString(cursor.getColumnIndex("kaomoji_ids")).split(Kaomoji.DIVIDER);
        Collections.addAll(items, kaomojis);
      }
    }
  }

  /**
   * getReadableTextColor chooses a text and icon color that stays legible on the background. Both
   * toolbars take the background color itself.
   */
  private void setBackgroundColor() {
    int textColor = ColorManager.getReadableTextColor(backgroundColor);
    toolbar.setBackgroundColor(backgroundColor);
    toolbarTitle.setBackgroundColor(backgroundColor);
    title.setTextColor(textColor);
    setLabel.setTextColor(textColor);
    palette.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
    ((ActivityBase) getActivity()).changeBackArrowColor(toolbar, textColor);
    refreshOverscrollColor();
  }

  /**
   * Replacing the factory makes the RecyclerView drop its existing edge effects, so the next
   * overscroll creates new ones that read the current backgroundColor.
   */
  private void refreshOverscrollColor() {
    recyclerView.setEdgeEffectFactory(new RecyclerView.EdgeEffectFactory() {
      @NonNull @Override protected EdgeEffect createEdgeEffect(RecyclerView view, int direction) {
        EdgeEffect edgeEffect = new EdgeEffect(getActivity());
        edgeEffect.setColor(backgroundColor);
        return edgeEffect;
      }
    });
  }

  /**
   * The FAB shows only with a non-empty label and at least one kaomoji besides the placeholder,
   * that is, items.size() of 2 or more. For example, label "cats" with [""] hides it, and with
   * ["a", ""] shows it.
   */
  private void performSaveCheck() {
    if (setLabel.getText().length() == 0) {
      hideFAB();
      return;
    } else if (items.size() <= 1) {
      // We have only the "Add New Kaomoji" item
      hideFAB();
      return;
    }
    showFAB();
  }

  /**
   * A kaomoji already in the set is rejected with a toast and nothing changes. Otherwise the
   * request code chosen at the tile click decides between inserting before the placeholder and
   * replacing a tile.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == Activity.RESULT_OK) {
      String kaomoji = data.getStringExtra("selectedKaomoji");
      if (items.contains(kaomoji)) {
        Toast.makeText(getActivity(), R.string.error_kaomoji_exist, Toast.LENGTH_SHORT).show();
      } else {
        // We got a new item
        if (requestCode == Fields.REQUEST_ADD) {
          // The new item goes just before the placeholder. For example, ["a", ""] plus "b" becomes
          // ["a", "b", ""], and the insertion is at index 1, which is size() - 2 after the add. The
          // add tile moves one on, so it is rebound to report its new position.
          items.add(items.size() - 1, kaomoji);
          recyclerView.getAdapter().notifyItemInserted(items.size() - 2);
          recyclerView.getAdapter().notifyItemChanged(items.size() - 1);
        } else {
          // We changed an item
          int position = data.getIntExtra("position", 1);
          items.set(position, kaomoji);
          recyclerView.getAdapter().notifyItemChanged(position);
        }
        performSaveCheck();
        modified = true;
      }
    }
  }

  /**
   * Handles the two views that init registers with this listener: the palette icon and the FAB.
   */
  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.palette:
        final ColorPickerDialog dialog = ColorPickerDialog.newBuilder()
            .setAllowCustom(true)
            .setAllowPresets(true)
            .setColor(backgroundColor)
            .setShowAlphaSlider(false)
            .setDialogType(ColorPickerDialog.TYPE_PRESETS)
            .setColorShape(ColorShape.CIRCLE)
            .setShowColorShades(true)
            .create();
        dialog.setColorPickerDialogListener(new ColorPickerDialogListener() {
          @Override public void onColorSelected(int dialogId, @ColorInt int color) {
            // A picked color restyles the screen at once. performSaveCheck is not called, since
            // the color plays no part in whether the set can be saved.
            backgroundColor = color;
            setBackgroundColor();
            modified = true;
          }

          @Override public void onColorLongPressed(int dialogId, int color) {
          }

          @Override public void onDialogDismissed(int dialogId) {
          }
        });
        // Shown through the child fragment manager, so the dialog is tied to this fragment.
        dialog.show(getChildFragmentManager(), "ColorPickerDialog");
        break;
      case R.id.fab:
        // The results are added to the activity's own launch intent, so the caller gets back its
        // original extras, such as the request code, along with the label, color and kaomoji
        // string.
        getActivity().setResult(Activity.RESULT_OK,
            getActivity().getIntent()
                .putExtra("label", setLabel.getText().toString())
                .putExtra("background", backgroundColor)
                .putExtra("kaomojis", getKaomojiString()));
        getActivity().finish();
        break;
    }
  }

  /**
   * Joins items with Kaomoji.DIVIDER, placeholder included. For ["a", "b", ""] the result is "a",
   * divider, "b", divider. String.split in restoreSet drops the trailing empty piece, giving back
   * ["a", "b"] before the placeholder is added again.
   */
  private String getKaomojiString() {
    StringBuilder kaomojis = new StringBuilder();
    for (String kaomoji : items) {
      // Don't add a divider if we haven't started the string yet
      if (kaomojis.length() != 0) kaomojis.append(Kaomoji.DIVIDER);
      kaomojis.append(kaomoji);
    }
    return kaomojis.toString();
  }

  /**
   * With unsaved changes this shows a confirm dialog and returns true, so the activity does not go
   * back yet; choosing okay finishes with RESULT_CANCELED. Without changes it returns false and
   * leaves the back press to the activity.
   */
  @Override public boolean interceptBackCommand() {
    if (modified) {
      new AlertDialog.Builder(getActivity()).setTitle(R.string.go_back)
          .setMessage(R.string.unsaved_changes_lost)
          .setPositiveButton(R.string.okay, (dialog, id) -> {

            // If we're going to discard the set, we'll set the result to canceled
            getActivity().setResult(Activity.RESULT_CANCELED, getActivity().getIntent());
            getActivity().finish();
          })
          .setNegativeButton(R.string.cancel, (dialog, id) -> {
          })
          .create()
          .show();
      return true;
    } else {
      return false;
    }
  }

  /**
   * The last position always gets the add-tile layout (TYPE_ADD) and every other position a
   * kaomoji tile. items is the fragment's own list, so the fragment's notify calls describe
   * changes already made to it.
   */
  private static class KaomojiAdapter extends RecyclerView.Adapter {
    private static final int TYPE_SET = 1;
    private static final int TYPE_ADD = 0;
    private Context context;
    private List<String> items;
    private OnClicked onClicked;

    KaomojiAdapter(Context context, List<String> items, OnClicked onClicked) {
      this.context = context;
      this.items = items;
      this.onClicked = onClicked;
    }

    @Override public int getItemViewType(int position) {
      // If we're on the very last item, use the special ViewHolder
      if (position == getItemCount() - 1) {
        return TYPE_ADD;
      }
      return TYPE_SET;
    }

    @NonNull @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      if (viewType == TYPE_ADD) {
        return new AddNewViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_add_new_kaomoji, parent, false));
      }
      return new KaomojiViewHolder(LayoutInflater.from(parent.getContext())
          .inflate(R.layout.include_item_create_set, parent, false));
    }

    /**
     * The casts hold because getItemViewType applies the same last-position test when choosing the
     * holder type.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      // If we're on the very last item, use the special ViewHolder
      if (position == getItemCount() - 1) {
        ((AddNewViewHolder) holder).bindData(position);
      } else {
        ((KaomojiViewHolder) holder).bindData(position);
      }
    }

    @Override public int getItemCount() {
      return items.size();
    }

    class KaomojiViewHolder extends RecyclerView.ViewHolder {
      private View view;
      private TextView title;

      KaomojiViewHolder(View itemView) {
        super(itemView);
        view = itemView;
        title = itemView.findViewById(R.id.text);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        // View.setForeground is available from API 23 (M), so older devices show no ripple on the
        // tile.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

          // Touch ripple drawn over the item
          view.setForeground(ContextCompat.getDrawable(context, R.drawable.touch_ripple_used));
        }
      }

      /**
       * The listeners capture position at bind time. That is why removals and insertions in the
       * fragment rebind the tiles they shift.
       */
      void bindData(final int position) {
        title.setText(items.get(position));
        view.setOnClickListener(v -> onClicked.onClicked(position));
        view.setOnLongClickListener(v -> {
          // If we long click anywhere besides the last item ("Add New Kaomoji"), accept.
          if (position != getItemCount() - 1) {
            onClicked.onLongClicked(position);
            return true;
          }
          return false;
        });
      }
    }

    /**
     * A click reports this tile's position; the fragment compares it with items.size() - 1 and
     * sends REQUEST_ADD. Long clicks return false, so they are not consumed.
     */
    class AddNewViewHolder extends RecyclerView.ViewHolder {
      private View view;

      AddNewViewHolder(View itemView) {
        super(itemView);
        view = itemView;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

          // Touch ripple drawn over the item
          view.setForeground(ContextCompat.getDrawable(context, R.drawable.touch_ripple_used));
        }
      }

      void bindData(final int position) {
        view.setOnClickListener(v -> onClicked.onClicked(position));
        view.setOnLongClickListener(v -> false);
      }
    }

    /**
     * Callbacks from the tiles to the fragment. Positions are the adapter positions captured at
     * the last bind.
     */
    public interface OnClicked {
      void onClicked(int position);

      void onLongClicked(int position);
    }
  }
}
