/*
 * Shows the stored groups as a grid of cards in two columns, with a full-width first cell, and
 * opens other screens to view, create or edit a group. onCreateView starts SetupTask, which
 * refills the shared items list off the main thread. The list gets a null placeholder at index 0,
 * then the system-default groups, then the custom groups, each sorted by ascending _id. Its
 * onPostExecute builds the grid only if the fragment still has an activity and a view. Taps on the
 * cards launch ActivityStandalone with a fragment id, and onActivityResult reloads the created or
 * edited group from the database and patches it into items. In picker mode the fab is hidden and
 * taps on the cards do nothing.
 */
package com.dratara.ski.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.transition.Explode;
import android.transition.Fade;
import android.transition.Slide;
import android.transition.TransitionSet;
import android.view.Gravity;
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

import com.dratara.ski.Fields;
import com.dratara.ski.R;
import com.dratara.ski.components.AutoResizeTextView;
import com.dratara.ski.database.DatabaseHelper;
import com.dratara.ski.database.GroupsContract;
import com.dratara.ski.elements.Group;
import com.dratara.ski.itemDecorators.GroupSpacingItemDecoration;
import com.dratara.ski.managers.ColorManager;
import com.dratara.ski.premium.PremiumStatus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FragmentGroups extends Fragment implements View.OnClickListener {
	private static final String TAG = FragmentGroups.class.getSimpleName();
	/**
	 * Shared by SetupTask, which fills it, by the adapter, which holds this same list object, and
	 * by onActivityResult, which patches it. Index 0 holds null and is drawn by the first-cell
	 * holder, so groups start at index 1.
	 */
	List<Group> items = new ArrayList<>();
	/**
	 * Set through newInstance and kept in the fragment's arguments, so a fragment the system
	 * rebuilds stays in picker mode.
	 */
	private boolean pickerMode = false;
	@BindView(R.id.fab)
	FloatingActionButton fab;
	@BindView(R.id.recycler)
	RecyclerView recyclerView;

	/**
	 * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, so the bound
	 * views are let go together with the fragment's view.
	 */
	Unbinder unbinder;

	public FragmentGroups() {

	}

	public static FragmentGroups newInstance(Context context) {
		return newInstance(context, false);
	}

	/**
	 * The flag goes both into the field and into the arguments, and onCreateView reads it back
	 * from the arguments. On enter the appbar explodes, the recycler slides up from the bottom
	 * after 150 ms, and the fab slides in from the end side after 250 ms. END is resolved against
	 * the layout direction of context, so in a right-to-left layout the fab comes from the left.
	 * On exit the fragment fades.
	 */
	public static FragmentGroups newInstance(Context context, boolean pickerMode) {
		FragmentGroups fragment = new FragmentGroups();
		fragment.pickerMode = pickerMode;
		Bundle args = new Bundle();
		args.putBoolean("pickerMode", pickerMode);
		fragment.setArguments(args);
		TransitionSet enterTransitions = new TransitionSet();
		enterTransitions.addTransition(new Explode().addTarget(R.id.appbar));
		enterTransitions.addTransition(new Slide(Gravity.BOTTOM).addTarget(R.id.recycler).setStartDelay(150));
		enterTransitions.addTransition(new Slide(GravityCompat.getAbsoluteGravity(Gravity.END, context.getResources().getConfiguration().getLayoutDirection()))
				.addTarget(R.id.fab).setStartDelay(250));
		fragment.setEnterTransition(enterTransitions);
		fragment.setExitTransition(new Fade());
		return fragment;
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.content_groups, container, false);
		unbinder = ButterKnife.bind(this, view);
		// getArguments is null unless setArguments was called, so this fragment has to be made
		// through newInstance.
		pickerMode = getArguments().getBoolean("pickerMode");

		// The host activity must be an ActivityBase; it sets up the toolbar and the blue
		// navigation colors.
		Toolbar toolbar = view.findViewById(R.id.toolbar);
		((ActivityBase) getActivity()).setupComponents(toolbar);
		((ActivityBase) getActivity()).setNavigationColors(ActivityMain.NavigationColor.BLUE);

		// The recycler gets its layout manager and adapter only when this task finishes, so it
		// stays empty until loading is done.
		new SetupTask(this).execute();

		if (pickerMode) {
			fab.setVisibility(View.GONE);
		} else {
			fab.setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	private void setupGroupList() {
		// The span lookup gives position 0 both columns. With 5 groups (items size 6) the rows
		// hold the first cell alone, then positions 1–2, then 3–4, then 5 alone.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2, LinearLayoutManager.VERTICAL, false);
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return position == 0 ? 2 : 1;
			}
		});
		recyclerView.setLayoutManager(gridLayoutManager);
		// Every overscroll edge the recycler creates is tinted overscroll_blue, whatever its
		// direction.
		recyclerView.setEdgeEffectFactory(new RecyclerView.EdgeEffectFactory() {
			@NonNull
			@Override
			protected EdgeEffect createEdgeEffect(RecyclerView view, int direction) {
				EdgeEffect edgeEffect = new EdgeEffect(getActivity());
				edgeEffect.setColor(ContextCompat.getColor(getActivity(), R.color.overscroll_blue));
				return edgeEffect;
			}
		});
		GroupListAdapter adapter = new GroupListAdapter(getActivity(), items, new GroupListAdapter.OnClicked() {
			@Override
			public void onClicked(int position) {
				// Outside picker mode, position 0 opens the picker fragment. Any other position
				// opens the group view screen with that position and the group's id.
				if (!pickerMode) {
					if (position == 0) {
						startActivity(new Intent(getActivity(),
								ActivityStandalone.class)
								.putExtra("preferredFragment", R.id.fragment_picker));
					} else {
						startActivity(new Intent(getActivity(),
								ActivityStandalone.class)
								.putExtra("preferredFragment", R.id.fragment_groups_view)
								.putExtra("position", position)
								.putExtra("id", items.get(position).getId()));
					}
				}
			}

			@Override
			public void onLongClicked(int position) {
				if (!pickerMode) {
					// System-default groups can't be edited, so a long press on one only shows a
					// toast.
					if (items.get(position).isSystemDefault()) {
						Toast.makeText(getActivity(), R.string.msg_cant_edit_sys_group, Toast.LENGTH_SHORT).show();
					} else {
						// Request code REQUEST_EDIT marks an edit, and onActivityResult handles it
						// by replacing the row.
						startActivityForResult(new Intent(getActivity(),
										ActivityStandalone.class)
										.putExtra("preferredFragment", R.id.fragment_groups_create)
										.putExtra("position", position)
										.putExtra("id", items.get(position).getId())
								, Fields.REQUEST_EDIT);
					}
				}
			}
		});
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(new GroupSpacingItemDecoration(getResources().getDimension(R.dimen.activity_horizontal_margin)));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK result changes the list; a cancelled screen leaves it as it was.
		if (resultCode == Activity.RESULT_OK) {
			Group item;
			// Loads the group whose id the finished screen returned, or -1 if none came back. The
			// cursor is closed by try-with-resources once the Group has been built from it.
			try (Cursor cursor = GroupsContract.fetchGroup(getActivity(), data.getLongExtra("id", -1))) {
				item = Group.createFromCursor(getActivity(), cursor, false);
			}
			// REQUEST_ADD is the create request and appends the new group. Any other code replaces
			// the row at the returned "position".
			if (requestCode == Fields.REQUEST_ADD) {
				items.add(item);
				recyclerView.getAdapter().notifyItemInserted(items.size() - 1);
			} else {
				// This is the position that the long-press handler put into the edit intent.
				int position = data.getIntExtra("position", 0);
				items.set(position, item);
				recyclerView.getAdapter().notifyItemChanged(position);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.fab:
				// Users without premium are sent to the premium screen instead of the create
				// screen.
				if (PremiumStatus.isPremiumUser()) {
					startActivityForResult(new Intent(getActivity(), ActivityStandalone.class)
									.putExtra("preferredFragment", R.id.fragment_groups_create)
							, Fields.REQUEST_ADD);
				} else {
					startActivity(new Intent(getActivity(), ActivityStandalone.class)
							.putExtra("preferredFragment", R.id.nav_premium));
				}
				break;
		}
	}

	/**
	 * Holds the fragment through a WeakReference, so a task that is still pending does not keep
	 * the fragment reachable.
	 */
	private static class SetupTask extends AsyncTask<Void, Void, Void> {
		private WeakReference<FragmentGroups> weakReference;

		private SetupTask(FragmentGroups fragment) {
			weakReference = new WeakReference<>(fragment);
		}

		@Override
		protected Void doInBackground(Void... voids) {
			FragmentGroups fragment = weakReference.get();
			// Nothing is loaded for a fragment collected or detached before this runs.
			if (fragment == null || fragment.getActivity() == null) {
				return null;
			}
			// Clearing first makes a second run rebuild the list rather than append to it. The
			// null placeholder then takes index 0, ahead of the system groups and then the custom
			// groups.
			fragment.items.clear();
			fragment.items.add(null);
			addSystemGroups(fragment);
			addCustomGroups(fragment);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			FragmentGroups fragment = weakReference.get();
			// The fragment may have been collected, detached, finishing or without its view by the
			// time loading ends. In those cases the list is not built.
			if (fragment == null) {
				return;
			}
			if (fragment.getActivity() == null) {
				return;
			}
			if (fragment.getActivity().isFinishing()) {
				return;
			}
			if (fragment.getView() == null) {
				return;
			}
			fragment.setupGroupList();
		}

		/**
		 * Appends every row with system_default = 1 in ascending _id order. Because doInBackground
		 * calls it before addCustomGroups, system groups always come before custom ones.
		 */
		private void addSystemGroups(FragmentGroups fragment) {
			try (Cursor cursor = GroupsContract.fetchGroup(fragment.getActivity(),
					null, DatabaseHelper.getWhereString("system_default", 1),
					DatabaseHelper.getAscSortOrder("_id"))) {
				while (cursor.moveToNext()) {
					fragment.items.add(Group.createFromCursor(fragment.getActivity(), cursor, false));
				}
			}
		}

		/**
		 * Appends every row with system_default = 0 in ascending _id order, after the system
		 * groups.
		 */
		private void addCustomGroups(FragmentGroups fragment) {
			try (Cursor cursor = GroupsContract.fetchGroup(fragment.getActivity(),
					null, DatabaseHelper.getWhereString("system_default", 0),
					DatabaseHelper.getAscSortOrder("_id"))) {
				while (cursor.moveToNext()) {
					fragment.items.add(Group.createFromCursor(fragment.getActivity(), cursor, false));
				}
			}
		}
	}

	/**
	 * Works on the fragment's own items list, not a copy, so changes made in onActivityResult
	 * followed by a notify call show up here. Position 0 is TYPE_CHANGE and is inflated from
	 * item_change_picker_groups; every other position is a group card.
	 */
	private static class GroupListAdapter extends RecyclerView.Adapter {
		private static final int TYPE_CHANGE = 0;
		private static final int TYPE_GROUP = 1;
		private List<Group> items;
		private Context context;
		OnClicked onClicked;

		GroupListAdapter(Context context, List<Group> items,
						 OnClicked onClicked) {
			this.context = context;
			this.items = items;
			this.onClicked = onClicked;
		}

		@Override
		@NonNull
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			if (viewType == TYPE_CHANGE) {
				return new AddNewViewHolder(LayoutInflater.from(parent.getContext())
						.inflate(R.layout.item_change_picker_groups, parent, false));
			} else {
				return new GroupViewHolder(parent.getContext(),
						LayoutInflater.from(parent.getContext())
								.inflate(R.layout.item_group, parent, false));
			}
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			// The cast at each branch matches getItemViewType: position 0 always gets an
			// AddNewViewHolder, and every other position gets a GroupViewHolder.
			if (position == 0) {
				((AddNewViewHolder) holder).bindData(position);
			} else {
				((GroupViewHolder) holder).bindData(items.get(position), position);
			}
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		@Override
		public int getItemViewType(int position) {
			return position == 0 ? TYPE_CHANGE : TYPE_GROUP;
		}

		private class GroupViewHolder extends RecyclerView.ViewHolder {
			private CardView card;
			private AutoResizeTextView preview;
			private ImageView lock;
			private TextView label;

			GroupViewHolder(Context context, View itemView) {
				super(itemView);
				card = itemView.findViewById(R.id.card);
				preview = itemView.findViewById(R.id.preview);
				lock = itemView.findViewById(R.id.lock);
				label = itemView.findViewById(R.id.title);

				// mutate gives this lock drawable its own state, so the color filter set in
				// bindData does not carry over to other views that use the same resource.
				lock.setImageDrawable(lock.getDrawable().mutate());
				// The touch ripple foreground is set only on API 23 and later.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					card.setForeground(ContextCompat.getDrawable(context,
							R.drawable.touch_ripple_kaomoji_item));
				}
			}

			void bindData(Group group, int position) {
				preview.setText(group.getPreviewKaomoji());
				label.setText(group.getLabel());
				card.setCardBackgroundColor(group.getBackgroundColor());

				// One readable text color, chosen from the card background, is used for the
				// preview, for the label and for the lock tint.
				int textColor = ColorManager.getReadableTextColor(group.getBackgroundColor());
				preview.setTextColor(textColor);
				label.setTextColor(textColor);
				if (group.isSystemDefault()) {
					lock.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
					lock.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE keeps the lock's layout space, so cards with and without the lock
					// are laid out the same way.
					lock.setVisibility(View.INVISIBLE);
				}

				// Both listeners capture the position given at bind time and pass it to the
				// fragment's callback.
				card.setOnClickListener(view -> {
					if (onClicked != null) {
						onClicked.onClicked(position);
					}
				});
				card.setOnLongClickListener(view -> {
					if (onClicked != null) {
						onClicked.onLongClicked(position);
					}
					// Returning true consumes the long press, so no tap fires after it.
					return true;
				});
			}
		}

		class AddNewViewHolder extends RecyclerView.ViewHolder {
			private View view;

			AddNewViewHolder(View itemView) {
				super(itemView);
				view = itemView;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					view.setForeground(ContextCompat.getDrawable(context,
							R.drawable.touch_ripple_used));
				}
			}

			void bindData(int position) {
				// The position here is always 0; outside picker mode, the fragment's callback
				// opens the picker screen for it.
				view.setOnClickListener(view -> onClicked.onClicked(position));
			}
		}

		public interface OnClicked {
			void onClicked(int position);

			void onLongClicked(int position);
		}
	}
}
