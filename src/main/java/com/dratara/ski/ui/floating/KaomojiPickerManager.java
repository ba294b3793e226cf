/*
 * Builds one RecyclerView grid per picker group and serves those grids through a PagerAdapter tied
 * to the given tab layout and view pager. load fills three parallel lists (group IDs, groups and
 * pages) that every other method indexes by the same position, so the methods that read the
 * current page assume load has run. A single page is refreshed by giving its existing grid a new
 * adapter: reloadGroup does this for a user group, and refreshGeneratedGroups for the favourites
 * and recents pages. Presses on any card go to the listener set with setOnKaomojiPressedListener.
 */
package com.dratara.ski.ui.floating;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dratara.ski.R;
import com.dratara.ski.adapters.KaomojiListAdapter;
import com.dratara.ski.elements.Group;
import com.dratara.ski.elements.GroupFavorites;
import com.dratara.ski.elements.GroupRecents;
import com.dratara.ski.elements.Kaomoji;
import com.dratara.ski.elements.Set;
import com.dratara.ski.itemDecorators.GridSpacingItemDecoration;
import com.dratara.ski.managers.PickerGroupsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the floating picker's tabs and pages: one per picker group, in the order that
 * PickerGroupsManager keeps. The picker sits in an overlay window with no FragmentManager, so
 * each page is a plain grid of the group's kaomoji. The favourites and recents pages are
 * reloaded when their groups ask for an update, checked whenever the picker is attached or a
 * page is selected.
 */
class KaomojiPickerManager {
    /**
     * Application context; builds every page and adapter and fetches groups in reloadPage.
     */
    private final Context context;
    private final ViewPager viewPager;
    /**
     * Read in createAdapter, so it reaches only adapters built after it is set; set it before
     * load.
     */
    private KaomojiListAdapter.OnKaomojiPressedListener onKaomojiPressedListener;

    // Parallel lists, one entry per page: the picker id, the group and its grid.
    private final List<String> groupIDs = new ArrayList<>();
    private final List<Group> groups = new ArrayList<>();
    private final List<RecyclerView> pages = new ArrayList<>();

    private final PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Adds the stored grid instead of creating one, so the same RecyclerView is reused
            // each time its position is instantiated.
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Pages are rebuilt on every load, so no old page keeps its place.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // TabLayout takes each tab's text from here, so reloading a group can change its tab
            // title.
            return groups.get(position).getLabel();
        }
    };

    KaomojiPickerManager(Context context, TabLayout tabLayout, ViewPager viewPager) {
        this.context = context.getApplicationContext();
        this.viewPager = viewPager;
        // The adapter is set before setupWithViewPager so the tabs are created from its pages and
        // follow its later changes.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Both listeners run refreshGeneratedGroups, so flagged favourites or recents are rebuilt
        // when the user switches page or the picker attaches to a window again.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshGeneratedGroups();
            }
        });
        viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                refreshGeneratedGroups();
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }

    KaomojiPickerManager setOnKaomojiPressedListener(KaomojiListAdapter.OnKaomojiPressedListener onKaomojiPressedListener) {
        this.onKaomojiPressedListener = onKaomojiPressedListener;
        return this;
    }

    /**
     * Rebuilds everything in PickerGroupsManager's current order; the caller's context is used to
     * fetch groups, the stored application context to build pages.
     */
    void load(Context context) {
        groupIDs.clear();
        groups.clear();
        pages.clear();
        PickerGroupsManager pickerGroupsManager = PickerGroupsManager.getInstance(context);
        for (String groupID : pickerGroupsManager.getCopyOfItems()) {
            Group group = pickerGroupsManager.fetchGroupFromGroupID(context, groupID);
            groupIDs.add(groupID);
            groups.add(group);
            pages.add(createPage(group));
        }
        // Each page was just built from freshly fetched groups, so both generated groups are
        // marked updated.
        GroupFavorites.updated();
        GroupRecents.updated();
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * The empty check matters: before load, getCurrentItem returns 0 and get(0) would throw on the
     * empty list.
     */
    boolean isCurrentFavorites() {
        return !groupIDs.isEmpty() && groupIDs.get(viewPager.getCurrentItem()).equals(GroupFavorites.ID);
    }

    /**
     * Restyles the card at that position of the page shown; the favourite flag is already toggled.
     */
    KaomojiPickerManager toggleFavorite(int position) {
        // Only the shown page is searched; the holder is null when that card is not laid out, and
        // then nothing is restyled.
        RecyclerView.ViewHolder holder = pages.get(viewPager.getCurrentItem()).findViewHolderForAdapterPosition(position);
        if (holder != null) {
            ((KaomojiListAdapter.KaomojiViewHolder) holder).toggleFavorite(position);
        }
        return this;
    }

    /**
     * Reloads the page of that user group, if the picker shows it.
     */
    void reloadGroup(Context context, long groupID) {
        // User group IDs are stored as decimal strings, so group 42 is looked up as "42"; -1 means
        // the picker does not show it.
        int position = groupIDs.indexOf(String.valueOf(groupID));
        if (position != -1) {
            reloadPage(position);
        }
    }

    /**
     * A generated group missing from the picker gives index -1, which reloadPage ignores, yet its
     * flag is still cleared.
     */
    private void refreshGeneratedGroups() {
        if (GroupFavorites.isUpdateNeeded()) {
            reloadPage(groupIDs.indexOf(GroupFavorites.ID));
            GroupFavorites.updated();
        }
        if (GroupRecents.isUpdateNeeded()) {
            reloadPage(groupIDs.indexOf(GroupRecents.ID));
            GroupRecents.updated();
        }
    }

    private void reloadPage(int position) {
        if (position == -1) return;
        // Fetches the group again and keeps the existing RecyclerView, with its layout manager and
        // spacing, replacing only its adapter.
        Group group = PickerGroupsManager.getInstance(context).fetchGroupFromGroupID(context, groupIDs.get(position));
        groups.set(position, group);
        pages.get(position).setAdapter(createAdapter(group));
        // Because getItemPosition answers POSITION_NONE, this makes the pager re-add every live
        // page, not just this one.
        pagerAdapter.notifyDataSetChanged();
    }

    private RecyclerView createPage(Group group) {
        RecyclerView page = new RecyclerView(context);
        page.setLayoutManager(new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false));
        // getDimension returns pixels, so the spacing follows the screen density.
        page.addItemDecoration(new GridSpacingItemDecoration(context.getResources().getDimension(R.dimen.set_pill_padding)));
        page.setAdapter(createAdapter(group));
        return page;
    }

    /**
     * Favourites and recents list their kaomoji directly; any other group is flattened set by set
     * in getSets order, e.g. sets of 4 and 3 give 7 cards in rows of 3, 3 and 1.
     */
    private KaomojiListAdapter createAdapter(Group group) {
        List<Kaomoji> kaomojis = new ArrayList<>();
        if (group instanceof GroupFavorites) {
            kaomojis.addAll(((GroupFavorites) group).getKaomojis());
        } else if (group instanceof GroupRecents) {
            kaomojis.addAll(((GroupRecents) group).getKaomojis());
        } else {
            for (Set set : group.getSets()) {
                kaomojis.addAll(set.getKaomojis());
            }
        }
        KaomojiListAdapter adapter = new KaomojiListAdapter(context, kaomojis);
        // Every page shows favourite markers, which toggleFavorite later restyles.
        adapter.setShowFavorites(true);
        adapter.setOnKaomojiPressedListener(onKaomojiPressedListener);
        return adapter;
    }
}
