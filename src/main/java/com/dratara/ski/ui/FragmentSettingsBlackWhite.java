/*
 * Shows the white/black list mode setting in a child preference fragment and, below it, a
 * one-column list of launcher apps, each with a checkbox that adds or removes that app's rule. The
 * mode fragment calls back on each mode change. Switching to a list mode starts a SetupTask if no
 * apps are loaded yet, or otherwise an UpdateTask that rereads each app's checked flag. MODE_NONE
 * hides the list. Both tasks hold the fragment weakly and touch the UI only while the fragment and
 * its activity still exist; the setup task also needs its view. The items list is shared by
 * reference with the adapter, so it is only changed in place.
 */
package com.dratara.ski.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.transition.Explode;
import android.transition.Fade;
import android.transition.Slide;
import android.transition.TransitionSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EdgeEffect;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dratara.ski.R;
import com.dratara.ski.managers.EscapeKeysManager;
import com.dratara.ski.managers.WhiteBlackListManager;
import com.dratara.ski.sharedprefs.SharedPrefsDefault;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This fragment displays the white/black list mode setting together with a {@link RecyclerView}
 * which shows all launchable apps installed on the device.
 *
 * <p>
 * The empty constructor for a Fragment is crucial for recreation and orientation changes.
 */

public class FragmentSettingsBlackWhite extends Fragment {
    private static final String TAG = "FragmentSettingsBlackWhite";

    @BindView(R.id.recycler) RecyclerView recyclerView;
    @BindView(R.id.recyclerContainer) FrameLayout recyclerViewContainer;
    @BindView(R.id.message) TextView message;

    /**
     * The refresh started by the last mode change, kept so that a newer change can cancel it. It
     * stays null until the first switch between list modes after apps are loaded.
     */
    private UpdateTask updateTask;

    /**
     * Filled only in SetupTask.onPostExecute. The same instance is handed to the adapter, so
     * replacing it would leave the adapter reading the old list.
     */
    private List<AppItem> items;
    private AppListAdapter adapter;
    private Unbinder unbinder;

    // Empty constructor required by system
    public FragmentSettingsBlackWhite() {
        // Created here so the list exists before onCreateView passes it to the adapter. An empty
        // list means no load has finished yet, which setSettingsFragment uses to choose a full
        // load.
        items = new ArrayList<>();
    }

    /**
     * Builds the fragment with its transitions: on enter the app bar explodes in while the
     * settings frame slides up from the bottom, and on exit the view fades.
     */
    public static FragmentSettingsBlackWhite newInstance () {
        FragmentSettingsBlackWhite fragmentSettingsBlackWhite = new FragmentSettingsBlackWhite();

        TransitionSet enterTransitionSet = new TransitionSet();
        enterTransitionSet.addTransition(new Explode().addTarget(R.id.appbar)).addTransition(new Slide(Gravity.BOTTOM).addTarget(R.id.settingsFrame));
        fragmentSettingsBlackWhite.setEnterTransition(enterTransitionSet);
        fragmentSettingsBlackWhite.setExitTransition(new Fade());

        return fragmentSettingsBlackWhite;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.content_settings_whiteblack, container, false);
        // The binding is undone in onDestroyView, and after that the bound view fields are null,
        // which the tasks check for before touching the message view.
        unbinder = ButterKnife.bind(this, v);

        ((ActivityBase) getActivity()).setupComponents(v.findViewById(R.id.toolbar));
        ((ActivityBase) getActivity()).setNavigationColors(ActivityMain.NavigationColor.GREY);

        // Runs after binding because initRecycler and init read the bound views.
        init();

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();
    }

    /**
     * The recycler and adapter are set up before any load starts, so a SetupTask started from here
     * finds an adapter to notify.
     */
    private void init () {
        initRecycler();
        // The child's mode callback fires only on later preference changes, so the first
        // visibility and load are decided below from the stored mode.
        setSettingsFragment();

        // MODE_NONE means the white/black list is disabled
        if (!SharedPrefsDefault.getInstance(getActivity()).get("selectedWhiteBlackList", WhiteBlackListManager.MODE_NONE).equals(WhiteBlackListManager.MODE_NONE))
            fetchApps();
        else recyclerViewContainer.setVisibility(View.INVISIBLE);
    }

    private void setSettingsFragment () {
        // The white and black list modes show the list and MODE_NONE hides it. If the list is
        // still empty (for example, it was opened while disabled), the full load runs. Otherwise
        // only the checked flags are refreshed for the new mode.
        getChildFragmentManager().beginTransaction().replace(R.id.settingsFrame, FragmentSettingsPrefsWhiteBlack.newInstance(mode -> {
            // Example: with apps already loaded, a switch from white list to black list cancels
            // any unfinished refresh and starts a new UpdateTask for the black list. The first
            // switch away from MODE_NONE on a fresh screen finds items empty and runs the full
            // SetupTask instead.
            switch (mode) {
                case WhiteBlackListManager.MODE_WHITELIST:
                case WhiteBlackListManager.MODE_BLACKLIST:
                    recyclerViewContainer.setVisibility(View.VISIBLE);
                    if (items.isEmpty())
                        new SetupTask(this).execute();
                    else {
                        if (updateTask != null) {
                            // cancel(true) also interrupts the worker. The loop in doInBackground
                            // checks isCancelled before each item, and a cancelled AsyncTask skips
                            // onPostExecute, so the old refresh never notifies the adapter.
                            updateTask.cancel(true);
                            updateTask = null;
                        }
                        updateTask = new UpdateTask(this, mode);
                        updateTask.execute();
                    } break;
                case WhiteBlackListManager.MODE_NONE:
                    recyclerViewContainer.setVisibility(View.INVISIBLE); break;
            }
        })).commit();
    }

    /**
     * The same full load that setSettingsFragment starts when the list is still empty.
     */
    private void fetchApps () {
        new SetupTask(this).execute();
    }

    private void initRecycler() {
        // A grid with a single span, so the rows fill the width like a vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1, LinearLayoutManager.VERTICAL, false));
        // Each overscroll glow is tinted with the same grey used by the two preference fragments.
        recyclerView.setEdgeEffectFactory(new RecyclerView.EdgeEffectFactory() {
            @NonNull
            @Override
            protected EdgeEffect createEdgeEffect(RecyclerView recyclerView, int direction) {
                EdgeEffect edgeEffect = new EdgeEffect(getActivity());
                edgeEffect.setColor(ContextCompat.getColor(getActivity(), R.color.overscroll_grey));
                return edgeEffect;
            }
        });

        // The adapter keeps this same list object, so the tasks' in-place changes show up after
        // notifyDataSetChanged.
        adapter = new AppListAdapter(items);
        recyclerView.setAdapter(adapter);
    }

    /**
     * A raw adapter type, so each holder is cast back to AppItemViewHolder when bound. It only
     * ever creates that one holder type.
     */
    private static class AppListAdapter extends RecyclerView.Adapter {
        private List<AppItem> items;

        private AppListAdapter(List<AppItem> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_blackwhite_app, parent, false);
            return new AppItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((AppItemViewHolder) holder).bindData(items.get(position));
        }

        @Override
        public int getItemCount() {
            // This stays zero until SetupTask.onPostExecute fills the shared list.
            return items.size();
        }

        private class AppItemViewHolder extends RecyclerView.ViewHolder {
            private ImageView appIcon;
            private TextView appName;
            private CheckBox check;
            private ImageView settings;

            AppItemViewHolder(View view) {
                super(view);
                appIcon = view.findViewById(R.id.app_icon);
                appName = view.findViewById(R.id.app_name);
                check = view.findViewById(R.id.app_check);
                settings = view.findViewById(R.id.app_settings);
            }

            /**
             * Called for new and recycled rows alike, so every listener is set again for the
             * current item.
             */
            private void bindData(AppItem appItem) {
                appIcon.setImageDrawable(appItem.appIcon);
                appName.setText(appItem.appName);

                // The old listener is removed first. Otherwise, setting the box for a recycled row
                // would fire the previous item's listener and write a rule for the wrong package.
                check.setOnCheckedChangeListener(null);
                check.setChecked(appItem.checked);
                // The listener flips the item's own flag instead of reading isChecked, and
                // setChecked passes the package and the new state to editRule.
                check.setOnCheckedChangeListener((buttonView, isChecked) -> appItem.setChecked(itemView.getContext(), !appItem.checked));

                // A tap on the row toggles the box, which fires the listener above, so row taps
                // and box taps take the same path.
                itemView.setOnClickListener(view -> check.setChecked(!appItem.checked));
                // The settings icon opens the EscapeKeysManager dialog for this row's package.
                settings.setOnClickListener(view -> EscapeKeysManager.getDialog(view.getContext(), appItem.appPackage).show());
            }
        }
    }

    /**
     * One launcher app row. The icon, label and package are read once at load time. Only checked
     * changes afterwards, either from the box or from UpdateTask.
     */
    private static class AppItem implements Comparable {
        private final Drawable appIcon;
        private final String appName;
        private final String appPackage;
        private boolean checked;

        private AppItem(Context context, ResolveInfo resolveInfo) {
            appIcon = resolveInfo.loadIcon(context.getPackageManager());
            appPackage = resolveInfo.activityInfo.packageName;
            appName = resolveInfo.loadLabel(context.getPackageManager()).toString();
            // Reads whether this package is active for the mode selected at load time; UpdateTask
            // rereads this when the mode changes.
            checked = WhiteBlackListManager.isActiveForSelectedMode(context, appPackage);
        }

        /**
         * Keeps the row's flag and the stored rule in step by changing both together.
         */
        private void setChecked(Context context, boolean checked) {
            this.checked = checked;
            WhiteBlackListManager.editRule(context, appPackage, checked);
        }

        @Override
        public int compareTo(@NonNull Object other) {
            // Orders by label with String.compareTo, which is case-sensitive. For example, "Zoo"
            // sorts before "apple" because upper-case letters have lower UTF-16 values. Comparing
            // to any other type throws ClassCastException.
            if (other instanceof AppItem)
                return appName.compareTo(((AppItem) other).appName);
            else throw new ClassCastException();
        }
    }

    /**
     * Rereads the checked flag of each loaded app after a mode change, then redraws the list. The
     * fragment is held weakly so that a running refresh does not keep a closed screen reachable.
     */
    private static class UpdateTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<FragmentSettingsBlackWhite> weakReference;
        private String mode;
        private UpdateTask(FragmentSettingsBlackWhite fragmentSettingsBlackWhite, String mode) {
            weakReference = new WeakReference<>(fragmentSettingsBlackWhite);
            this.mode = mode;
        }

        @Override
        protected Void doInBackground(Void... params) {
            FragmentSettingsBlackWhite fragmentSettingsBlackWhite = weakReference.get();
            // Nothing is read for a fragment collected or detached before this runs.
            if (fragmentSettingsBlackWhite == null || fragmentSettingsBlackWhite.getActivity() == null) return null;

            for (int i = 0; i < fragmentSettingsBlackWhite.items.size(); i ++) {
                if (isCancelled())
                    return null;

                // Items are updated in place and none are added or removed, so the adapter only
                // needs a redraw.
                fragmentSettingsBlackWhite.items.get(i).checked = WhiteBlackListManager.isActiveForSelectedMode(fragmentSettingsBlackWhite.getActivity(), fragmentSettingsBlackWhite.items.get(i).appPackage);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            FragmentSettingsBlackWhite fragmentSettingsBlackWhite = weakReference.get();
            // Nothing is redrawn once the fragment is collected or detached, or once its activity
            // is finishing.
            if (fragmentSettingsBlackWhite == null) return;
            if (fragmentSettingsBlackWhite.getActivity() == null) return;
            if (fragmentSettingsBlackWhite.getActivity().isFinishing()) return;

            fragmentSettingsBlackWhite.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads launcher apps off the main thread and shows a counter in the message view meanwhile.
     * When done, it swaps the sorted results into the shared list.
     */
    private static class SetupTask extends AsyncTask<Void, String, Void> {
        private WeakReference<FragmentSettingsBlackWhite> weakReference;
        /**
         * The apps are gathered here off the main thread. The list that the recycler reads changes
         * only on the main thread, in onPostExecute.
         */
        private final List<AppItem> loaded = new ArrayList<>();

        private SetupTask(FragmentSettingsBlackWhite fragmentSettingsBlackWhite) {
            weakReference = new WeakReference<>(fragmentSettingsBlackWhite);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the load. The loading message takes the list's place
            // until onPostExecute swaps them back.
            weakReference.get().message.setVisibility(View.VISIBLE);
            weakReference.get().recyclerView.setVisibility(View.INVISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            FragmentSettingsBlackWhite fragmentSettingsBlackWhite = weakReference.get();
            // Nothing is loaded for a fragment collected or detached before this runs. The activity
            // is read once, so a detach while loading can't null it under the query.
            Context context = fragmentSettingsBlackWhite == null ? null : fragmentSettingsBlackWhite.getActivity();
            if (context == null) return null;

            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            // ACTION_MAIN with CATEGORY_LAUNCHER and no flags matches launcher activities. An app
            // with several such activities gets one row per activity.
            final List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent, 0);
            int size = apps.size();

            for (int i = 0; i < size; i ++) {
                loaded.add(new AppItem(context, apps.get(i)));
                // The counter is zero-based and is posted after each add. With 12 apps, the
                // message reads (0/12) after the first app and (11/12) after the last.
                publishProgress(context.getResources().getString(R.string.loading) + "\n(" + i + "/" + size + ")");
            }

            // Sorted by label through AppItem.compareTo before the list is handed over.
            Collections.sort(loaded);
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // The message is gone once the fragment or its view is.
            if (weakReference.get() == null || weakReference.get().message == null) return;
            weakReference.get().message.setText(values[0]);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            FragmentSettingsBlackWhite fragmentSettingsBlackWhite = weakReference.get();
            if (fragmentSettingsBlackWhite == null) return;
            if (fragmentSettingsBlackWhite.getActivity() == null) return;
            if (fragmentSettingsBlackWhite.getActivity().isFinishing()) return;
            // The view check matters because the bound views used below are null after
            // onDestroyView.
            if (fragmentSettingsBlackWhite.getView() == null) return;

            // Using clear and addAll keeps the adapter's list instance. If loads run twice, the
            // list ends with the last results only, not duplicates.
            fragmentSettingsBlackWhite.items.clear();
            fragmentSettingsBlackWhite.items.addAll(loaded);
            weakReference.get().message.setVisibility(View.INVISIBLE);
            weakReference.get().recyclerView.setVisibility(View.VISIBLE);
            fragmentSettingsBlackWhite.adapter.notifyDataSetChanged();
        }
    }
}
