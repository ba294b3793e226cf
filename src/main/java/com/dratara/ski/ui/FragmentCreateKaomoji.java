/*
 * Lets the user build a kaomoji by tapping parts from six tabbed grids. Each tap appends the part
 * to the creation EditText, and the space, back and clear buttons edit it further. A text watcher
 * reacts to every change: text that is not empty reveals the save, clear and back buttons with an
 * animation and sets the modified flag, and empty text hides them and clears the flag. Save writes
 * the text through KaomojiContract and finishes the activity with RESULT_OK. While modified is
 * set, interceptBackCommand asks the user to confirm before finishing with RESULT_CANCELED.
 * onCreateView must bind the views before it builds the animations, listeners and pager, because
 * all three use the bound fields.
 */
package com.dratara.ski.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EdgeEffect;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dratara.ski.R;
import com.dratara.ski.database.KaomojiContract;
import com.dratara.ski.itemDecorators.GridSpacingItemDecoration;

/**
 * interceptBackCommand comes from ActivityBase.OnBackCommand and returns true only when it has
 * shown the discard dialog.
 */
public class FragmentCreateKaomoji extends Fragment implements View.OnClickListener, ActivityBase.OnBackCommand {

    private static final String TAG = "FragmentCreateKaomoji";
    /**
     * ButterKnife.bind fills these fields in onCreateView and unbind sets them back to null in
     * onDestroyView, so they can only be used between those two calls. They are package-private
     * because the binding class assigns them directly.
     */
    @BindView(R.id.container)
    ConstraintLayout container;
    @BindView(R.id.creation)
    EditText creation;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.space)
    ImageView space;
    @BindView(R.id.delete)
    ImageView delete;
    @BindView(R.id.save)
    FloatingActionButton save;
    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    private Unbinder unbinder;
    /**
     * These arrays are loaded in onCreateView. Their order must match the tab labels and the
     * indices in getParts.
     */
    private String[] partsArms, partsBody, partsCheeks, partsEyes, partsMouth, partsDeco;

    private AnimatorSet showButtons = new AnimatorSet(), hideButtons = new AnimatorSet();
    /**
     * This is true while the text is not empty and false once it becomes empty again, so it tracks
     * non-empty text, not edits.
     */
    private boolean modified = false;

    public static FragmentCreateKaomoji newInstance() {
        return new FragmentCreateKaomoji();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's returned view is added to the container by
        // the fragment manager, not here.
        View layout = inflater.inflate(R.layout.content_create_kaomoji, container, false);
        // Binding must come first, because every call below reads the bound view fields.
        unbinder = ButterKnife.bind(this, layout);

        ((ActivityBase) getActivity()).setupComponents(layout.findViewById(R.id.toolbar), false);
        // The order here (arms, body, cheeks, eyes, mouth, deco) matches tab indices 0 to 5.
        partsArms = getResources().getStringArray(R.array.kaomoji_parts_arms);
        partsBody = getResources().getStringArray(R.array.kaomoji_parts_body);
        partsCheeks = getResources().getStringArray(R.array.kaomoji_parts_cheeks);
        partsEyes = getResources().getStringArray(R.array.kaomoji_parts_eyes);
        partsMouth = getResources().getStringArray(R.array.kaomoji_parts_mouth);
        partsDeco = getResources().getStringArray(R.array.kaomoji_parts_deco);

        // All three calls need the bound views: the animators target save, delete and back, and
        // the pager needs viewPager and tabs.
        initButtonAnimations();
        setListeners();
        setupViewPagerAndTabs();

        modified = false;

        //Keep the keyboard hidden and resize the layout when it shows
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This nulls the view fields. A second unbind without a new bind throws
        // IllegalStateException.
        unbinder.unbind();
    }

    /**
     * Both sets last config_shortAnimTime. Each set starts its three views together, fading alpha
     * and scaling X and Y between 0 and 1.
     */
    private void initButtonAnimations() {
        ObjectAnimator[] saveAnim = getObjectAnimator(save),
                deleteAnim = getObjectAnimator(delete), backAnim = getObjectAnimator(back);

        showButtons.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        hideButtons.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        showButtons.playTogether(saveAnim[0], saveAnim[1], saveAnim[2], deleteAnim[0],
                deleteAnim[1], deleteAnim[2], backAnim[0], backAnim[1], backAnim[2]);
        hideButtons.playTogether(saveAnim[3], saveAnim[4], saveAnim[5], deleteAnim[3],
                deleteAnim[4], deleteAnim[5], backAnim[3], backAnim[4], backAnim[5]);

        // The views are made visible at the start so the grow-in can be seen. Otherwise it would
        // play on invisible views.
        showButtons.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                save.setVisibility(View.VISIBLE);
                delete.setVisibility(View.VISIBLE);
                back.setVisibility(View.VISIBLE);
            }
        });

        // Visibility is set only at the end so the shrink-out stays visible. INVISIBLE rather than
        // GONE keeps the buttons' space, so the layout doesn't jump.
        hideButtons.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                save.setVisibility(View.INVISIBLE);
                delete.setVisibility(View.INVISIBLE);
                back.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Returns six animators for one view. Indices 0 to 2 animate alpha, scaleX and scaleY from 0
     * to 1, and 3 to 5 animate them from 1 to 0. initButtonAnimations relies on that split.
     */
    private ObjectAnimator[] getObjectAnimator(View view) {
        return new ObjectAnimator[]{
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f),
                ObjectAnimator.ofFloat(view, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(view, "scaleX", 1f, 0f),
                ObjectAnimator.ofFloat(view, "scaleY", 1f, 0f)
        };
    }

    private void setupViewPagerAndTabs() {
        final String[] partsLabels = {
                getResources().getString(R.string.created_cat_arms),
                getResources().getString(R.string.created_cat_body),
                getResources().getString(R.string.created_cat_cheeks),
                getResources().getString(R.string.created_cat_eyes),
                getResources().getString(R.string.created_cat_mouth),
                getResources().getString(R.string.created_cat_decorations)
        };

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The page count comes from the labels, so partsLabels and getParts must cover the
                // same six indices.
                return partsLabels.length;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each page is a new four-column grid RecyclerView built from fragment_list.
                RecyclerView list = (RecyclerView) LayoutInflater.from(getActivity())
                        .inflate(R.layout.fragment_list, container, false);
                list.setLayoutManager(new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false));
                list.setEdgeEffectFactory(new RecyclerView.EdgeEffectFactory() {
                    @NonNull
                    @Override
                    protected EdgeEffect createEdgeEffect(RecyclerView view, int direction) {
                        // Overscroll glows at any edge use the purple colour instead of the theme
                        // default.
                        EdgeEffect overscroll = new EdgeEffect(getActivity());
                        overscroll.setColor(ContextCompat.getColor(getActivity(), R.color.overscroll_purple));
                        return overscroll;
                    }
                });
                // A tap appends the part and moves the cursor to the end, so typed text follows
                // the last part. The append also fires the text watcher, which reveals the
                // buttons.
                list.setAdapter(new KaomojiPartsAdapter(getParts(position), new KaomojiPartsAdapter.OnPartClicked() {
                    @Override
                    public void onPartClicked(String part) {
                        creation.append(part);
                        creation.setSelection(creation.length());
                    }
                }));
                list.addItemDecoration(new GridSpacingItemDecoration(getResources().
                        getDimension(R.dimen.view_vertical_padding)));
                // The PagerAdapter contract requires instantiateItem to add the page itself and
                // return a key object. The key is the list, so isViewFromObject compares the two
                // by identity.
                container.addView(list);
                return list;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // The key is the page view itself, so it can be removed directly.
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return partsLabels[position];
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
        // setupWithViewPager creates one tab per page and takes each title from getPageTitle.
        tabs.setupWithViewPager(viewPager);
        tabs.setSelectedTabIndicatorColor(Color.WHITE);
    }

    /**
     * Maps a tab position to its parts array. Any index outside 1 to 5 falls through to arms; for
     * example, 6 returns partsArms.
     */
    private String[] getParts(int index) {
        switch (index) {
            case 1:
                return partsBody;
            case 2:
                return partsCheeks;
            case 3:
                return partsEyes;
            case 4:
                return partsMouth;
            case 5:
                return partsDeco;
            case 0:
            default:
                return partsArms;
        }
    }

    private void setListeners() {
        save.setOnClickListener(this);
        delete.setOnClickListener(this);
        space.setOnClickListener(this);
        back.setOnClickListener(this);

        // onTextChanged fires for every edit path: typing, part taps, space, back and clear.
        creation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, clear sets "", so the length is 0 and the buttons hide. Typing "a"
                // gives length 1 and reveals them.
                if (s.length() == 0) {
                    hideButtons();
                } else {
                    revealButtons();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                saveKaomoji();
                break;
            case R.id.delete:
                // The watcher sees the empty text, so this also hides the buttons and resets
                // modified.
                creation.setText("");
                break;
            case R.id.space:
                creation.append(" ");
                break;
            case R.id.back:
                deleteLastChar();
                break;
        }
    }

    /**
     * Removes the final char of the text; for example, "(^_^" becomes "(^_". setText puts the
     * cursor back at the start, so it is moved to the end afterwards. Empty text is left
     * unchanged.
     */
    private void deleteLastChar() {
        String text = creation.getText().toString();
        if (text.length() > 0) {
            creation.setText(text.substring(0, text.length() - 1));
            if (creation.length() != 0) {
                creation.setSelection(creation.length());
            }
        }
    }

    /**
     * Runs on every change that leaves the text non-empty.
     */
    private void revealButtons() {
        // Only save is checked because both animator sets always change all three buttons
        // together. Without this check every keystroke would restart the reveal. A hide still
        // running is cancelled first, so it can't end by hiding the buttons again.
        if (save.getVisibility() != View.VISIBLE || hideButtons.isRunning()) {
            hideButtons.cancel();
            showButtons.start();
        }
        modified = true;
    }

    /**
     * Runs each time the text becomes empty. The visibility check stops repeated empties from
     * restarting the hide animation, and empty text counts as no unsaved change.
     */
    private void hideButtons() {
        if (save.getVisibility() != View.INVISIBLE) {
            hideButtons.start();
        }
        modified = false;
    }

    /**
     * Does nothing when the text is empty. A result of -1 from createKaomoji counts as failure,
     * and any other value counts as success.
     */
    private void saveKaomoji() {
        String kaomoji = creation.getText().toString();

        if (kaomoji.length() != 0) {
            boolean added = KaomojiContract.createKaomoji(getActivity(), kaomoji) != -1;

            if (added) {
                Toast.makeText(getActivity(), kaomoji + " "
                        + getResources().getString(R.string.added), Toast.LENGTH_SHORT).show();

                // The "id" extra carries the kaomoji text itself, which the calling activity
                // receives with RESULT_OK.
                getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent().putExtra("id", kaomoji));
                getActivity().finish();
            } else {
                Toast.makeText(getActivity(), R.string.error_add_failed_kaomoji, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * When the text is unmodified, this returns false and does nothing else. Otherwise it shows a
     * dialog: confirming finishes the activity with RESULT_CANCELED, and cancel only dismisses the
     * dialog and stays on this screen.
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
                    .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    })
                    .create()
                    .show();
            return true;
        }
        return false;
    }

    /**
     * Shows one single-line TextView per part string and forwards a tapped part to the callback.
     * The array is used as given and is never changed.
     */
    private static class KaomojiPartsAdapter extends RecyclerView.Adapter {
        private String[] items;
        private OnPartClicked onPartClicked;

        KaomojiPartsAdapter(String[] items, OnPartClicked onPartClicked) {
            this.items = items;
            this.onPartClicked = onPartClicked;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView item = (TextView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_kaomoji_part, parent, false);

            return new PartsViewHolder(item);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((PartsViewHolder) holder).bindData(items[position]);
        }

        @Override
        public int getItemCount() {
            return items.length;
        }

        public interface OnPartClicked {
            void onPartClicked(String part);
        }

        /**
         * This is an inner class, not a static one, so bindData can reach the adapter's
         * onPartClicked callback.
         */
        class PartsViewHolder extends RecyclerView.ViewHolder {
            private TextView text;

            PartsViewHolder(TextView v) {
                super(v);
                text = v;
                text.setMaxLines(1);
            }

            void bindData(String data) {
                text.setText(data);
                // The listener is reset on every bind because recycled holders would otherwise
                // report the part they showed before.
                text.setOnClickListener(view -> onPartClicked.onPartClicked(data));
            }
        }
    }
}
