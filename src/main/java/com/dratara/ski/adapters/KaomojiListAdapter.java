package com.dratara.ski.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratara.ski.R;
import com.dratara.ski.components.AutoResizeTextView;
import com.dratara.ski.elements.Kaomoji;
import com.dratara.ski.managers.ColorManager;

import java.util.List;

/**
 * Renders a flat list of kaomoji cards. Styling depends on three inputs: the favorite flag, the
 * global colour switch and showFavorites.
 */
public class KaomojiListAdapter extends RecyclerView.Adapter {

    /**
     * Interface to implement if we need to listen on Kaomoji press / longpress
     */
    public interface OnKaomojiPressedListener {
        void onKaomojiPressed(int position, Kaomoji kaomoji);
        void onKaomojiLongPressed(int position, Kaomoji kaomoji);
    }

    /**
     * Contains all the data that the adapter should handle
     */
    private List<Kaomoji> items;

    /**
     * Interface that can eventually be set with an implementation
     */
    OnKaomojiPressedListener onKaomojiPressedListener;

    /**
     * This is a color that can be set. When using this color, the kaomoji
     * cells will not have a unique color, but will all share this one, and
     * it will change when set again.
     */
    int globalBackgroundColor;
    /**
     * If enabled, the global color will be used, otherwise each kaomoji will
     * use the color of its set.
     */
    boolean useGlobalBackgroundColor = false;

    // Helps showing which kaomoji are fav
    int favoriteColor = 0;
    int favoriteBackgroundColor = 0;
    Drawable favoriteBorder = null;
    boolean showFavorites = false;


    /**
     * Leaves items null and the favorite colours at 0. A subclass using this constructor sets its
     * own colours and must not rely on the inherited list.
     */
    KaomojiListAdapter() {
    }

    /**
     * The list is kept by reference. Changes to it appear only after the adapter is notified.
     */
    public KaomojiListAdapter(Context context, List<Kaomoji> items) {
        favoriteColor = context.getResources().getColor(R.color.favorite_red_kaomoji_background);
        favoriteBackgroundColor = context.getResources().getColor(R.color.favorite_kaomoji_list_background);
        favoriteBorder = context.getResources().getDrawable(R.drawable.border_fav);
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new KaomojiViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_kaomoji, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((KaomojiViewHolder) holder).bindData(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the Kaomoji at the position in param
     * @param position : position requested
     * @return Kaomoji at position
     */
    public Kaomoji getKaomoji(int position) {
        return items.get(position);
    }

    /**
     * Sets the implementation listening on the Kaomoji
     * @param onKaomojiPressedListener : interface implementation
     */
    public void setOnKaomojiPressedListener(OnKaomojiPressedListener onKaomojiPressedListener) {
        this.onKaomojiPressedListener = onKaomojiPressedListener;
    }

    /**
     * Sets the color for the background.
     * Instead of using each set's color, will use this one.
     * @param backgroundColor : the color to use
     */
    public void setGlobalBackgroundColor(int backgroundColor) {
        this.useGlobalBackgroundColor = true;
        this.globalBackgroundColor = backgroundColor;
    }

    /**
     * Removes the global background color.
     * Each kaomoji will be set with its set's color.
     */
    public void removeGlobalBackgroundColor() {
        this.useGlobalBackgroundColor = false;
    }

    /**
     * Set if we should show the favorites at all, regardless of the implementation
     * @param showFavorites : true to show, false otherwise
     */
    public void setShowFavorites(boolean showFavorites) {
        this.showFavorites = showFavorites;
    }

    /**
     * Class for the view holder
     */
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

        void bindData(Kaomoji kaomoji, int position) {
            this.kaomoji.setText(kaomoji.toString());

            // Every style property is set in both branches. Views are recycled and may still carry
            // the favorite border or colours of an earlier item.
            if (KaomojiListAdapter.this.showFavorites & kaomoji.isFavorite()) {
                this.card.setCardBackgroundColor(favoriteBackgroundColor);
                this.kaomoji.setTextColor(favoriteColor);
                this.kaomoji.setBackground(favoriteBorder);
            } else {
                // Without a global colour the card is white. The text colour is derived from the
                // same background so the text stays readable.
                this.card.setCardBackgroundColor(useGlobalBackgroundColor ? globalBackgroundColor : Color.WHITE);
                this.kaomoji.setTextColor(ColorManager.getReadableTextColor(useGlobalBackgroundColor ? globalBackgroundColor : Color.WHITE));
                this.kaomoji.setBackground(null);
            }

            // Listeners are replaced on every bind, so a recycled card reports its current item.
            // The position passed is the index at bind time.
            card.setOnClickListener(v -> {
                if (onKaomojiPressedListener != null) {
                    onKaomojiPressedListener.onKaomojiPressed(position, kaomoji);
                }
            });

            card.setOnLongClickListener(v -> {
                if (onKaomojiPressedListener != null) {
                    onKaomojiPressedListener.onKaomojiLongPressed(position, kaomoji);
                }
                // Returning true consumes the long press, so the click listener does not fire too.
                return true;
            });
        }

        /**
         * Animate the background change when a favorite is toggled
         */
        public void toggleFavorite(int position) {
            // Expects the favorite flag to be already flipped. For example, when a kaomoji has
            // just become a favorite, the card fades from white (or the global colour) to
            // favoriteBackgroundColor.
            Kaomoji kaomojiItem = items.get(position);

            ValueAnimator anim = ValueAnimator.ofArgb(
                    kaomojiItem.isFavorite() ?
                           (useGlobalBackgroundColor ? globalBackgroundColor : Color.WHITE)
                            :  favoriteBackgroundColor,
                    kaomojiItem.isFavorite() ?
                            favoriteBackgroundColor :
                            (useGlobalBackgroundColor ? globalBackgroundColor : Color.WHITE)
            );

            anim.addUpdateListener(a -> this.card.setCardBackgroundColor((Integer) a.getAnimatedValue()));
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Only the card background is animated. The border and text colour switch at
                    // once when the animation starts.
                    if (kaomojiItem.isFavorite()) {
                        kaomoji.setBackground(favoriteBorder);
                        kaomoji.setTextColor(favoriteColor);
                    } else {
                        kaomoji.setBackground(null);
                        kaomoji.setTextColor(
                                ColorManager.getReadableTextColor(useGlobalBackgroundColor ?
                                        globalBackgroundColor :
                                        Color.WHITE));
                    }
                }
            });
            anim.start();
        }
    }

}
