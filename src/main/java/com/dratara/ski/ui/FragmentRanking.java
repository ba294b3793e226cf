/*
 * Shows kaomoji ranked by how often they were used, with the top three rows styled as medal
 * places. When the view is created, the fragment binds its views and has the host activity set up
 * the toolbar and yellow navigation colors. It then starts a background task that queries the
 * database and fills the shared `items` list. Back on the UI thread, the task shows either the
 * ranking list or a message, depending on whether anything was loaded. The adapter reads that same
 * list instance, so it sees exactly what the task stored.
 */
package com.dratara.ski.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.transition.Explode;
import android.transition.Fade;
import android.transition.Slide;
import android.transition.TransitionSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EdgeEffect;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dratara.ski.R;
import com.dratara.ski.database.DatabaseHelper;
import com.dratara.ski.database.KaomojiContract;
import com.dratara.ski.elements.Kaomoji;
import com.dratara.ski.managers.KaomojiManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FragmentRanking
    extends Fragment
{
    private static final String TAG = "FragmentRanking";

    @BindView(R.id.message)
    TextView message;
    @BindView(R.id.recycler)
    RecyclerView recyclerView;

    /**
     * Set in onCreateView and released in onDestroyView, so the bound views are not held after the
     * fragment's view is gone.
     */
    Unbinder unbinder;

    /**
     * One list instance is shared: SetupTask clears and fills it, and KaomojiRankingAdapter keeps
     * the same reference rather than a copy.
     */
    List<Kaomoji> items = new ArrayList<>();

    /**
     * The enter transition explodes the app bar and slides the recycler up from the bottom, and
     * the exit transition fades. Both pick their targets by view id in the inflated layout.
     */
    public static FragmentRanking newInstance()
    {
        FragmentRanking fragmentRanking = new FragmentRanking();

        TransitionSet fragmentEntering = new TransitionSet();
        fragmentEntering.addTransition(new Explode().addTarget(R.id.appbar)).addTransition(new Slide(Gravity.BOTTOM).addTarget(R.id.recycler));

        fragmentRanking.setEnterTransition(fragmentEntering);
        fragmentRanking.setExitTransition(new Fade());

        return fragmentRanking;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View parent = inflater.inflate(R.layout.content_ranking, container, false);
        // Views must be bound before the task starts, since onPostExecute touches message and
        // recyclerView. The casts that follow require the host activity to be an ActivityBase,
        // otherwise a ClassCastException is thrown.
        unbinder = ButterKnife.bind(this, parent);

        ((ActivityBase) getActivity()).setupComponents(parent.findViewById(R.id.toolbar));
        ((ActivityBase) getActivity()).setNavigationColors(ActivityMain.NavigationColor.YELLOW);

        // A new task starts each time a view is created; it holds the fragment only weakly.
        new SetupTask(this).execute();

        return parent;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * INVISIBLE keeps the hidden view's layout space. A one-column vertical GridLayoutManager lays
     * the rows out as a plain list.
     */
    private void setupKaomojiList()
    {
        recyclerView.setVisibility(View.VISIBLE);
        message.setVisibility(View.INVISIBLE);

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false));
        // Overscroll glows are tinted with the yellow overscroll color, matching the YELLOW
        // navigation colors set in onCreateView.
        recyclerView.setEdgeEffectFactory(new RecyclerView.EdgeEffectFactory()
        {
            @NonNull
            @Override
            protected EdgeEffect createEdgeEffect(RecyclerView view, int direction)
            {
                EdgeEffect edgeEffect = new EdgeEffect(getActivity());
                edgeEffect.setColor(ContextCompat.getColor(getActivity(), R.color.overscroll_yellow));

                return edgeEffect;
            }
        });

        // The adapter gets the activity as its context for resources, along with the live items
        // list.
        recyclerView.setAdapter(new KaomojiRankingAdapter(getActivity(), items));
    }

    /**
     * Used when the query returned no rows, for example when no visible kaomoji has a use count
     * above zero.
     */
    private void setupMessage()
    {
        recyclerView.setVisibility(View.INVISIBLE);
        message.setVisibility(View.VISIBLE);
    }

    /**
     * Static, so it keeps no implicit reference to the fragment; it gets the context and list only
     * through its constructor.
     */
    private static class KaomojiRankingAdapter
        extends RecyclerView.Adapter
    {
        private Context context;
        private List<Kaomoji> items;

        KaomojiRankingAdapter(Context context, List<Kaomoji> items)
        {
            this.context = context;
            this.items = items;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ranking, parent, false);
            return new KaomojiViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
        {
            ((KaomojiViewHolder) holder).bindData(position);
        }

        @Override
        public int getItemCount()
        {
            // The count is read from the shared list on every call, so it reflects whatever the
            // task has stored.
            return items.size();
        }

        /**
         * An inner class, so bindData can read the adapter's items and context directly.
         */
        class KaomojiViewHolder
            extends RecyclerView.ViewHolder
        {
            private View row;
            private TextView number;
            private TextView kaomoji;
            private TextView count;
            private ImageView trophyLeft;
            private ImageView trophyRight;

            KaomojiViewHolder(View view)
            {
                super(view);
                row = view;

                number = view.findViewById(R.id.position);
                kaomoji = view.findViewById(R.id.kaomoji);
                count = view.findViewById(R.id.count);
                trophyLeft = view.findViewById(R.id.leftTrophy);
                trophyRight = view.findViewById(R.id.rightTrophy);

                kaomoji.setMaxLines(1);

                // Trophy drawables get their own state so per-row tints don't leak
                trophyLeft.getDrawable().mutate();
                trophyRight.getDrawable().mutate();
            }

            /**
             * row is the zero-based adapter position, and the shown rank is row + 1: position 0
             * shows "1" and position 3 shows "4".
             */
            void bindData(int row)
            {
                Kaomoji kaomoji = items.get(row);

                number.setText(String.valueOf(row + 1));
                this.kaomoji.setText(kaomoji.toString());
                // The count_times string is formatted with the kaomoji's use count.
                count.setText(String.format(context.getResources().getString(R.string.count_times), kaomoji.getUseCount()));

                // Only positions 0 to 2 show trophies. A recycled holder keeps its earlier tint,
                // but for positions 3 and up the trophies are invisible, so that tint is never
                // seen.
                if (row < 3)
                {
                    trophyLeft.setVisibility(View.VISIBLE);
                    trophyRight.setVisibility(View.VISIBLE);
                }
                else
                {
                    trophyLeft.setVisibility(View.INVISIBLE);
                    trophyRight.setVisibility(View.INVISIBLE);
                }

                // Holders are recycled between positions. The default branch therefore restores a
                // transparent background and the base text sizes, so a holder reused after showing
                // a medal row loses that row's background and larger number and kaomoji text.
                // SRC_IN replaces the trophy's colors with the medal color while keeping its
                // shape.
                switch (row)
                {
                case 0:
                    trophyLeft.setColorFilter(context.getResources().getColor(R.color.ranking_gold), PorterDuff.Mode.SRC_IN);
                    trophyRight.setColorFilter(context.getResources().getColor(R.color.ranking_gold), PorterDuff.Mode.SRC_IN);
                    this.row.setBackground(context.getResources().getDrawable(R.drawable.ranking_gold_background));

                    // getDimension already returns pixels, so the size is applied with
                    // COMPLEX_UNIT_PX to avoid scaling it a second time.
                    number.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ranking_text_gold));
                    this.kaomoji.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ranking_text_gold));
                    break;
                case 1:
                    trophyLeft.setColorFilter(context.getResources().getColor(R.color.ranking_silver), PorterDuff.Mode.SRC_IN);
                    trophyRight.setColorFilter(context.getResources().getColor(R.color.ranking_silver), PorterDuff.Mode.SRC_IN);
                    this.row.setBackground(context.getResources().getDrawable(R.drawable.ranking_silver_background));

                    number.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ranking_text_silver));
                    this.kaomoji.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ranking_text_silver));
                    break;
                case 2:
                    trophyLeft.setColorFilter(context.getResources().getColor(R.color.ranking_bronze), PorterDuff.Mode.SRC_IN);
                    trophyRight.setColorFilter(context.getResources().getColor(R.color.ranking_bronze), PorterDuff.Mode.SRC_IN);
                    this.row.setBackground(context.getResources().getDrawable(R.drawable.ranking_bronze_background));

                    number.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ranking_text_bronze));
                    this.kaomoji.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ranking_text_bronze));
                    break;
                default:
                    this.row.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

                    number.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ranking_text_position));
                    this.kaomoji.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ranking_text_kaomoji));
                    count.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ranking_text_count));
                    break;
                }
            }
        }
    }

    /**
     * Loads the ranking off the main thread. It holds the fragment through a WeakReference, so a
     * pending task does not keep the fragment alive.
     */
    private static class SetupTask
        extends AsyncTask<Void, Void, Void>
    {
        private WeakReference<FragmentRanking> weakReference;

        private SetupTask(FragmentRanking fragmentRanking)
        {
            weakReference = new WeakReference<>(fragmentRanking);
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            FragmentRanking fragmentRanking = weakReference.get();
            // Nothing is loaded for a fragment collected or detached before this runs. The activity
            // is read once, so a detach while loading can't null it under the query.
            Context context = fragmentRanking == null ? null : fragmentRanking.getActivity();
            if (context == null)
                return null;
            // A view made again for the same fragment loads the ranking anew, not on top of the
            // old one.
            fragmentRanking.items.clear();

            // The query passes an empty projection array. Its where clause appends "use_count > 0"
            // to a condition on the show column, and it sorts by use_count descending, so the most
            // used kaomoji comes first and gets position 0. try-with-resources closes the cursor
            // even if reading a row throws.
            try (Cursor cursor = KaomojiContract.fetchKaomoji(
                context,
                new String [] {},
                DatabaseHelper.appendWhereString(
                    "use_count > 0",
                    DatabaseHelper.getWhereString(
                        "show",
                        1
                    )
                ),
                DatabaseHelper.getDescSortOrder("use_count")
            ))
            {
                while (cursor.moveToNext())
                {
                    // Each row is turned into a Kaomoji by the KaomojiManager singleton, using the
                    // context read above.
                    fragmentRanking.items.add(KaomojiManager.getInstance().getKaomoji(context, cursor));
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void x)
        {
            FragmentRanking fragmentRanking = weakReference.get();

            // Nothing is touched on the UI when the fragment was collected, is detached from its
            // activity, its view was destroyed, or that activity is finishing.
            if (fragmentRanking == null)
                return;
            if (fragmentRanking.getActivity() == null)
                return;
            if (fragmentRanking.getActivity().isFinishing())
                return;
            if (fragmentRanking.getView() == null)
                return;

            // An empty list shows the message instead of an empty recycler; otherwise the list is
            // set up with the loaded rows.
            if (fragmentRanking.items.isEmpty())
                fragmentRanking.setupMessage();
            else
                fragmentRanking.setupKaomojiList();
        }
    }
}
