/*
 * Hosts the picker group settings as tabbed pages in a ViewPager, with tab titles taken from a
 * string array: position 1 is FragmentPickerAdd and every other position is FragmentPickerEdit.
 * Checkbox changes in the add page call back into onGroupStateChanged here. That method saves the
 * change through PickerGroupsManager and forwards it to the edit page, but only while the edit
 * page at position 0 is instantiated. GroupHolder wraps a Group with its checked state, a readable
 * text color and a string ID, and holders are equal exactly when their IDs are.
 */
package com.dratara.ski.ui;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dratara.ski.R;
import com.dratara.ski.elements.Group;
import com.dratara.ski.elements.GroupFavorites;
import com.dratara.ski.elements.GroupRecents;
import com.dratara.ski.managers.ColorManager;
import com.dratara.ski.managers.PickerGroupsManager;

public class FragmentPicker extends Fragment implements FragmentPickerAdd.OnGroupStateChanged {
    private final static String TAG = "FragmentPicker";
    private Unbinder unbinder;

    @BindView(R.id.tabs) TabLayout tabLayout;
    @BindView(R.id.viewpager) ViewPager viewPager;

    public static FragmentPicker newInstance() {
        return new FragmentPicker();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_picker_groups, container, false);
        unbinder = ButterKnife.bind(this, view);

        ((ActivityBase) getActivity()).setupComponents(view.findViewById(R.id.toolbar));

        setupViewPagerAndTabs();

        return view;
    }

    /**
     * Release all the fragment resources
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();
    }

    /**
     * Setup the view pager for the picker groups
     */
    private void setupViewPagerAndTabs() {
        // The child fragment manager makes the pages children of this fragment, and passing this
        // as the listener routes add-page callbacks to onGroupStateChanged.
        viewPager.setAdapter(new SectionsPagerAdapter(getChildFragmentManager(), getResources().getStringArray(R.array.picker_groups_tabs), this));

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorAccent));
        tabLayout.setBackgroundColor(getResources().getColor(R.color.options_grey));
    }

    /**
     * Adds/removes a picker group based on check status
     * @param group item that was checked
     * @param checked true if checked
     */
    @Override
    public void onGroupStateChanged(GroupHolder group, boolean checked) {
        // Only when the Edit fragment is registered
        Fragment fragment = ((SectionsPagerAdapter) viewPager.getAdapter()).getRegisteredFragment(0);
        if (fragment instanceof FragmentPickerEdit) {
            if (checked) {
                // addGroup returns the manager, so the change is saved right after it is applied;
                // the edit page is updated after the save.
                PickerGroupsManager.getInstance(getActivity())
                        .addGroup(group.groupID)
                        .saveGroups(getActivity());
                ((FragmentPickerEdit) fragment).addGroup(group);
            }
            else {
                PickerGroupsManager.getInstance(getActivity())
                        .removeGroup(group.groupID)
                        .saveGroups(getActivity());
                ((FragmentPickerEdit) fragment).removeGroup(group);
            }
        }
    }

    private class SectionsPagerAdapter extends FragmentStatePagerAdapter {
        String items[];
        FragmentPickerAdd.OnGroupStateChanged onGroupStateChanged;
        /**
         * Live pages keyed by position: instantiateItem fills it and destroyItem empties it.
         * onGroupStateChanged uses it to reach the edit page.
         */
        SparseArray<Fragment> registeredFragments = new SparseArray<>();
        SectionsPagerAdapter(FragmentManager fm, String items[], FragmentPickerAdd.OnGroupStateChanged onGroupStateChanged) {
            super(fm);
            this.items = items;
            this.onGroupStateChanged = onGroupStateChanged;
        }

        @Override
        public Fragment getItem(int position) {
            // Only position 1 gets the add page, and a newly created one receives the listener
            // directly from getItem.
            if (position == 1)
                return FragmentPickerAdd.newInstance().setOnGroupStateChanged(onGroupStateChanged);
            return FragmentPickerEdit.newInstance();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // A restored add page did not come through getItem, so it gets the callback here.
            if (fragment instanceof FragmentPickerAdd)
                ((FragmentPickerAdd) fragment).setOnGroupStateChanged(onGroupStateChanged);
            registeredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The entry is removed before the page is torn down, so a destroyed page can no longer
            // be found.
            registeredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        Fragment getRegisteredFragment(int position) {
            return registeredFragments.get(position);
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return items[position];
        }
    }

    /**
     * Row model shared by the add and edit pages. The readable text color is computed once, from
     * the group's background color, when the holder is built.
     */
    public static class GroupHolder {
        String groupID;
        Group item;
        boolean checked;
        @ColorInt int readableColor;
        public GroupHolder(Group item) {
            this(item,false);
        }
        GroupHolder(Group item, boolean checked) {
            this.item = item;
            this.checked = checked;
            this.readableColor = ColorManager.getReadableTextColor(item.getBackgroundColor());
            this.groupID = setGroupID();
        }
        /**
         * Favorites and recents are matched by type before the system-default test. System groups
         * get SYSTEM_GROUP_PREFIX before their id, and custom groups use the bare id: a custom
         * group with id 7 becomes "7". A system group and a custom group with the same numeric id
         * therefore get different IDs.
         */
        private String setGroupID() {
            if (item instanceof GroupFavorites) return "favorites";
            if (item instanceof GroupRecents) return "recents";
            if (item.isSystemDefault()) return PickerGroupsManager.SYSTEM_GROUP_PREFIX + item.getId();
            else return item.getId() + "";
        }
        @Override
        public boolean equals(Object obj) {
            if (obj == this) return true;
            if (!(obj instanceof GroupHolder)) return false;
            GroupHolder other = (GroupHolder) obj;
            // Both equals and hashCode use only groupID, so list lookups and removals match any
            // holder with the same ID, whatever its checked state.
            return groupID.equals(other.groupID);
        }
        @Override
        public int hashCode() {
            return groupID.hashCode();
        }
    }
}
