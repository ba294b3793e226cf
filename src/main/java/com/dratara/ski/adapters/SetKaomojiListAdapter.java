/*
 * Adapter for a mixed list whose entries are set pills, set title labels, kaomojis paired with
 * their set's colour, padding rows and empty spacers. getItemViewType maps each entry's class to a
 * view type, and onCreateViewHolder builds the matching holder. onBindViewHolder repeats the same
 * instanceof chain to cast both the holder and the item, so the two chains must stay in step.
 * Colours follow the global background colour when the parent's setGlobalBackgroundColor has been
 * called, and each item's own set colour otherwise. Pill and label taps go to the
 * GroupSetKaomojiManager, and kaomoji taps go to the listener inherited from the parent.
 */
package com.dratara.ski.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratara.ski.R;
import com.dratara.ski.components.AutoResizeTextView;
import com.dratara.ski.elements.Set;
import com.dratara.ski.managers.ColorManager;
import com.dratara.ski.managers.GroupSetKaomojiManager;
import com.dratara.ski.ui.components.EmptySpace;
import com.dratara.ski.ui.components.KaomojiSetColor;
import com.dratara.ski.ui.components.SetTitle;

import java.util.List;

public class SetKaomojiListAdapter extends KaomojiListAdapter {
    /**
     * These ids only need to be distinct: getItemViewType returns them and onCreateViewHolder
     * reads them back.
     */
    private static final int VIEW_TYPE_SET = 0;
    private static final int VIEW_TYPE_LABEL = 1;
    private static final int VIEW_TYPE_LABEL_PADDING = 2;
    private static final int VIEW_TYPE_KAOMOJI = 3;
    private static final int VIEW_TYPE_EMPTY = 4;

    /**
     * Positions, the item count and view types in this adapter all come from this list, not from
     * the parent's list.
     */
    private List<KaomojiListItem> items;
    private GroupSetKaomojiManager manager;


    /**
     * Objects that can be added to this list.
     * This is only for the purpose of being used as a type.
     */
    public interface KaomojiListItem {
    }

    /**
     * The parent's no-argument constructor leaves the favourite colours at 0 and the border null,
     * so they are loaded here the same way the parent's two-argument constructor does.
     */
    public SetKaomojiListAdapter(Context context, GroupSetKaomojiManager manager, List<KaomojiListItem> items) {
        this.favoriteColor = context.getResources().getColor(R.color.favorite_red_kaomoji_background);
        this.favoriteBackgroundColor = context.getResources().getColor(R.color.favorite_kaomoji_list_background);
        this.favoriteBorder = context.getResources().getDrawable(R.drawable.border_fav);
        this.manager = manager;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in order, and any item that matches none of the four classes is given
        // VIEW_TYPE_EMPTY.
        if (this.items.get(position) instanceof Set) {
            return VIEW_TYPE_SET;
        } else if (this.items.get(position) instanceof SetTitle) {
            return VIEW_TYPE_LABEL;
        } else if (this.items.get(position) instanceof KaomojiSetColor) {
            return VIEW_TYPE_KAOMOJI;
        } else if (this.items.get(position) instanceof SetTitle.Padding) {
            return VIEW_TYPE_LABEL_PADDING;
        } else {
            return VIEW_TYPE_EMPTY;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Padding and empty rows get a plain View built in code, with no layout inflated.
        if (viewType == VIEW_TYPE_SET) {
            return new SetViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_set_pill, parent, false));
        } else if (viewType == VIEW_TYPE_LABEL) {
            return new LabelViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_set_label, parent, false));
        } else if (viewType == VIEW_TYPE_KAOMOJI) {
            return new KaomojiViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kaomoji_padded, parent, false));
        } else if (viewType == VIEW_TYPE_LABEL_PADDING) {
            return new LabelPaddingViewHolder(new View(parent.getContext()));
        } else {
            return new EmptyViewHolder(new View(parent.getContext()));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast for each branch relies on getItemViewType having picked the same branch. Any
        // item in the final branch must be an EmptySpace, or the cast throws.
        KaomojiListItem item = this.items.get(position);
        if (item instanceof Set) {
            ((SetViewHolder) holder).bindData((Set) item, position);
        } else if (item instanceof SetTitle) {
            ((LabelViewHolder) holder).bindData((SetTitle) item);
        } else if (item instanceof KaomojiSetColor) {
            ((KaomojiViewHolder) holder).bindData((KaomojiSetColor) item, position);
        } else if (item instanceof SetTitle.Padding) {
            ((LabelPaddingViewHolder) holder).bindData();
        } else {
            ((EmptyViewHolder) holder).bindData((EmptySpace) item);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }



    /**
     * Holder for the padding row shown after a title. Its view has no content, and binding changes
     * nothing.
     */
    private class LabelPaddingViewHolder extends RecyclerView.ViewHolder {

        LabelPaddingViewHolder(View itemView) {
            super(itemView);
        }

        void bindData() {

        }

    }

    private class EmptyViewHolder extends RecyclerView.ViewHolder {
        private View view;

        EmptyViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
        }

        /**
         * The bare View has no content, so its minimum height, set from the EmptySpace, is what
         * gives the spacer its size.
         */
        void bindData(EmptySpace element) {
            view.setMinimumHeight(element.height);
        }
    }

    private class SetViewHolder extends RecyclerView.ViewHolder {
        private AutoResizeTextView pill;

        SetViewHolder(View itemView) {
            super(itemView);

            // The root of item_set_pill must itself be an AutoResizeTextView, or this cast throws.
            this.pill = (AutoResizeTextView) itemView;
            this.pill.setBackgroundResource(R.drawable.section_pill_background);
        }

        void bindData(Set item, int position) {
            // mutate() gives this pill its own copy of the background state, so recolouring it
            // does not recolour other views that share the resource. The cast assumes
            // section_pill_background inflates to a GradientDrawable.
            pill.setText(item.getLabel());
            ((GradientDrawable) pill.getBackground().mutate())
                    .setColor(useGlobalBackgroundColor ? globalBackgroundColor : item.getBackgroundColor());
            pill.setTextColor(ColorManager.getReadableTextColor(useGlobalBackgroundColor ? globalBackgroundColor : item.getBackgroundColor()));
            // The manager receives the adapter position as it was when this row was bound.
            pill.setOnClickListener(v -> manager.tappedOnPill(position));
        }
    }

    private class LabelViewHolder extends RecyclerView.ViewHolder {
        private CardView card;
        private TextView text;

        LabelViewHolder(View itemView) {
            super(itemView);

            this.card = itemView.findViewById(R.id.card);
            this.text = itemView.findViewById(R.id.text);
        }

        void bindData(SetTitle item) {
            // INVISIBLE, unlike GONE, keeps the card's space in the layout while hiding an empty
            // title.
            if (item.getTitle().equals("")) {
                card.setVisibility(View.INVISIBLE);
            } else {
                card.setVisibility(View.VISIBLE);
            }

            this.text.setText(item.getTitle());
            this.text.setTextColor(useGlobalBackgroundColor ? globalBackgroundColor : item.getBackgroundColor());
            this.card.setCardBackgroundColor(useGlobalBackgroundColor ? globalBackgroundColor : item.getBackgroundColor());
            // This setTextColor call is the one that takes effect, and it gives a colour readable
            // against the card background set just above.
            this.text.setTextColor(ColorManager.getReadableTextColor(useGlobalBackgroundColor ? globalBackgroundColor : item.getBackgroundColor()));

            // A tap on a label asks the manager to scroll to the top.
            card.setOnClickListener(v -> manager.scrollToTop());
        }
    }

    public class KaomojiViewHolder extends RecyclerView.ViewHolder {
        private CardView card;
        private AutoResizeTextView kaomoji;

        KaomojiViewHolder(Context context, @NonNull View itemView) {
            super(itemView);

            this.card = itemView.findViewById(R.id.card);
            this.kaomoji = itemView.findViewById(R.id.kaomoji);

            kaomoji.setMaxLines(1);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                card.setForeground(ContextCompat.getDrawable(context, R.drawable.touch_ripple_kaomoji_item));
            }
        }

        void bindData(KaomojiSetColor kaomojiSetColor, int position) {
            kaomoji.setText(kaomojiSetColor.getKaomoji().toString());

            // Favourite styling needs both showFavorites and the kaomoji's own flag. Otherwise the
            // card takes the global colour or the set colour, the text gets a readable colour for
            // that background, and the favourite border is cleared so a recycled view does not
            // keep it.
            if (SetKaomojiListAdapter.this.showFavorites && kaomojiSetColor.getKaomoji().isFavorite()) {
                card.setCardBackgroundColor(favoriteBackgroundColor);
                kaomoji.setTextColor(favoriteColor);
                kaomoji.setBackground(favoriteBorder);
            } else {
                card.setCardBackgroundColor(useGlobalBackgroundColor ? globalBackgroundColor :kaomojiSetColor.getSetColor());
                kaomoji.setTextColor(ColorManager.getReadableTextColor(useGlobalBackgroundColor ? globalBackgroundColor : kaomojiSetColor.getSetColor()));
                kaomoji.setBackground(null);
            }

            // The listener is checked when the tap happens, so a listener set after binding still
            // receives taps. The position passed on is the one captured at bind time.
            card.setOnClickListener(v -> {
                if (onKaomojiPressedListener != null) {
                    onKaomojiPressedListener.onKaomojiPressed(position, kaomojiSetColor.getKaomoji());
                }
            });

            card.setOnLongClickListener(v -> {
                if (onKaomojiPressedListener != null) {
                    onKaomojiPressedListener.onKaomojiLongPressed(position, kaomojiSetColor.getKaomoji());
                }
                // Returning true consumes the long press, so no ordinary click fires after it.
                return true;
            });
        }

        /**
         * Animate the background change when a favorite is toggled
         */
        public void toggleFavorite(int position) {
            // The position must hold a KaomojiSetColor, or the cast throws. The favorite flag must
            // already be flipped. For example, a kaomoji just made a favorite fades from its set
            // colour (or the global colour) to favoriteBackgroundColor.
            KaomojiSetColor kaomojiItem = (KaomojiSetColor) items.get(position);

            // Going the other way, a kaomoji that is no longer a favourite fades from
            // favoriteBackgroundColor back to the global colour or its set colour.
            ValueAnimator anim = ValueAnimator.ofArgb(
                    kaomojiItem.getKaomoji().isFavorite() ?
                            (useGlobalBackgroundColor ? globalBackgroundColor : kaomojiItem.getSetColor()) :
                            favoriteBackgroundColor,
                    kaomojiItem.getKaomoji().isFavorite() ?
                            favoriteBackgroundColor :
                            (useGlobalBackgroundColor ? globalBackgroundColor : kaomojiItem.getSetColor()));

            // On each animation frame the card background is recoloured with the interpolated ARGB
            // value.
            anim.addUpdateListener(a -> this.card.setCardBackgroundColor((Integer) a.getAnimatedValue()));
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The border and text colour switch all at once when the animation starts.
                    // Only the card background fades.
                    if (kaomojiItem.getKaomoji().isFavorite()) {
                        kaomoji.setBackground(favoriteBorder);
                        kaomoji.setTextColor(favoriteColor);
                    } else {
                        kaomoji.setBackground(null);
                        kaomoji.setTextColor(ColorManager.getReadableTextColor(useGlobalBackgroundColor ?
                                        globalBackgroundColor:
                                        kaomojiItem.getSetColor()));
                    }
                }
            });
            anim.start();
        }

    }
}
