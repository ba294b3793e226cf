/*
 * Flattens a group into one list for a grid: first the group's sets, then for each set a spacer, a
 * title and its kaomojis, then a bottom spacer. The same list feeds both the adapter and the span
 * lookup. A map from set id to title position lets a tap on a set item scroll that set's section
 * to the top. registerGridLayoutManager has to run before either scroll method, since both use the
 * stored layout manager.
 */
package com.dratara.ski.managers;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dratara.ski.R;
import com.dratara.ski.adapters.SetKaomojiListAdapter;
import com.dratara.ski.elements.Group;
import com.dratara.ski.elements.Kaomoji;
import com.dratara.ski.elements.Set;
import com.dratara.ski.ui.components.EmptySpace;
import com.dratara.ski.ui.components.KaomojiSetColor;
import com.dratara.ski.ui.components.SetTitle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class GroupSetKaomojiManager {

    private static final String TAG = "GroupSetKaomojiManager";
    private Context context;
    /**
     * The group's sets in order; their indices match the first entries of listItems.
     */
    private List<Set> sets = new ArrayList<>();
    private List<SetKaomojiListAdapter.KaomojiListItem> listItems = new ArrayList<>();
    /**
     * Maps each set id to the list index of that set's title.
     */
    private LinkedHashMap<Long, Integer> positions = new LinkedHashMap<>();

    private RecyclerView recyclerView;
    private GridLayoutManager kaomojiLayoutManager;

    private GroupSetKaomojiManager(Context context) {
        this.context = context;
    }

    /***
     * Transforms a group Cursor into a ready to use GroupSetKaomojiManager.
     *
     * @param cursor - Cursor pointing to a database group
     * @return GroupSetKaomojiManager containing every kaomoji of the group's sets
     */
    public static GroupSetKaomojiManager createFromGroupCursor(final Context context, Cursor cursor) {
        Group group = Group.createFromCursor(context, cursor);
        return createFromGroupCursor(context, group);
    }

    public static GroupSetKaomojiManager createFromGroupCursor(final Context context, Group group) {
        GroupSetKaomojiManager groupSetKaomojiManager = new GroupSetKaomojiManager(context);

        groupSetKaomojiManager.listItems.clear();

        groupSetKaomojiManager.sets = group.getSets();

        groupSetKaomojiManager.listItems.addAll(groupSetKaomojiManager.sets);
        for (Set set : groupSetKaomojiManager.sets) {
            // size() is the index the spacer is about to take, so +1 is the title's index. With
            // two sets the list starts with 2 items, so the first spacer is at 2 and its title at
            // 3. If that set has 3 kaomojis, the next spacer is at 7 and the next title at 8.
            groupSetKaomojiManager.positions.put(set.getId(), groupSetKaomojiManager.listItems.size() + 1);
            //Add an item to work as a gap between the set items
            groupSetKaomojiManager.listItems.add(new EmptySpace(context));

            groupSetKaomojiManager.listItems.add(new SetTitle(set.getLabel(), set.getBackgroundColor()));

            for (Kaomoji kaomoji : set.getKaomojis())
                groupSetKaomojiManager.listItems.add(new KaomojiSetColor(set.getBackgroundColor(), kaomoji));
        }

        // A final spacer sized by the bottom padding dimension closes the list.
        groupSetKaomojiManager.listItems.add(new EmptySpace((int) context.getResources().getDimension(R.dimen.kaomoji_list_bottom_padding)));

        return groupSetKaomojiManager;
    }

    public SetKaomojiListAdapter createKaomojiAdapter(boolean showFavorites) {
        SetKaomojiListAdapter adapter = new SetKaomojiListAdapter(context, this, listItems);
        adapter.setShowFavorites(showFavorites);
        return adapter;
    }

    public void registerGridLayoutManager(RecyclerView recyclerView, GridLayoutManager kaomojiLayoutManager) {
        // Set items take 3 spans, titles 12 and kaomojis 4. Spacers, any other item and positions
        // past the end of the list take 12.
        kaomojiLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position < listItems.size()) {
                    SetKaomojiListAdapter.KaomojiListItem listItemType = listItems.get(position);
                    if (listItemType instanceof Set) {
                        return 3;
                    } else if (listItemType instanceof SetTitle) {
                        return 12;
                    } else if (listItemType instanceof SetTitle.Padding) {
                        return 3;
                    } else if (listItemType instanceof KaomojiSetColor) {
                        return 4;
                    }
                }
                return 12;
            }
        });
        this.recyclerView = recyclerView;
        this.kaomojiLayoutManager = kaomojiLayoutManager;
    }

    /**
     * position must point at a kaomoji item; a set, title or spacer there throws
     * ClassCastException.
     */
    public Kaomoji getKaomoji(int position) {
        return ((KaomojiSetColor) listItems.get(position)).getKaomoji();
    }

    public int getSetsCount() {
        return sets.size();
    }
    /**
     * position indexes sets, not listItems.
     */
    public int getSetColor(int position) {
        return sets.get(position).getBackgroundColor();
    }
    /**
     * Returns copies of every kaomoji in list order, so changes to them don't reach the items
     * shown.
     */
    public List<Kaomoji> getKaomojiListCopy() {
        List<Kaomoji> kaomojiList = new ArrayList<>();
        for (SetKaomojiListAdapter.KaomojiListItem object : listItems) {
            if (object instanceof KaomojiSetColor)
                kaomojiList.add(new Kaomoji(((KaomojiSetColor) object).getKaomoji())); //Create a copy
        }
        return kaomojiList;
    }

    /**
     * position is the tapped set's index in sets; offset 0 puts that set's title at the top.
     */
    public void tappedOnPill(int position) {
        kaomojiLayoutManager.scrollToPositionWithOffset(positions.get(sets.get(position).getId()), 0);
    }

    public void scrollToTop() {
        // Smooth-scrolls to index 0, where the set items start.
        kaomojiLayoutManager.smoothScrollToPosition(recyclerView, null, 0);
    }
}
