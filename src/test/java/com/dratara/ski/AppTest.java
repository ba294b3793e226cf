package com.dratara.ski;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.dratara.ski.database.DatabaseHelper;
import com.dratara.ski.database.KaomojiContract;
import com.dratara.ski.managers.KaomojiManager;
import com.dratara.ski.managers.PickerGroupsManager;
import com.dratara.ski.premium.PremiumStatus;
import com.dratara.ski.sharedprefs.SharedPrefsDefault;
import com.dratara.ski.sharedprefs.SharedPrefsFloater;
import com.dratara.ski.ui.floating.FloaterController;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the app's tests: each test starts on a fresh app, so the app's process-wide singletons,
 * which would outlive one test's application, are cleared first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Context context;

    @Before
    public void freshApp() {
        context = RuntimeEnvironment.getApplication();
        android.database.sqlite.SQLiteDatabase oldDatabase = ReflectionHelpers.getStaticField(DatabaseHelper.class, "myDB");
        if (oldDatabase != null) oldDatabase.close();
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "myDB", null);
        ReflectionHelpers.setStaticField(SharedPrefsDefault.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(SharedPrefsFloater.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(KaomojiManager.class, "instance", null);
        ReflectionHelpers.setStaticField(PickerGroupsManager.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(FloaterController.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(PremiumStatus.class, "status", false);
        ReflectionHelpers.setStaticField(com.dratara.ski.ui.FragmentKaomojiAll.class, "storedItem", -1);
        ReflectionHelpers.setStaticField(com.dratara.ski.ui.FragmentKaomojiSystem.class, "currentPage", 0);
        ReflectionHelpers.setStaticField(com.dratara.ski.ui.FragmentKaomojiSystemSection.class, "currentPosition", 0);
        // Background loads run at once; their results still arrive through the main looper.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        BillingClient.OWNED_PURCHASES.clear();
        BillingClient.PRODUCTS.clear();
    }

    /** Stores the built-in kaomoji, as the main screen does on start. */
    protected void seed() {
        com.dratara.ski.stock.UpdateManager.updateKaomojis(context);
    }

    /** Makes the user premium the way the app does, through a verified purchase. */
    protected void buyPremium() throws Exception {
        PremiumStatus.verifyPurchase(context, Collections.singletonList(
                new Purchase("{\"productId\":\"" + PremiumStatus.PREMIUM_SKU + "\"}", "")));
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    protected static void idleFor(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    protected <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        idle();
        return controller.get();
    }

    protected String clipboardText() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Sets a date column of a kaomoji row, so that orders by date don't hang on the clock. */
    protected void stamp(String kaomoji, String column, long time) {
        KaomojiContract.updateKaomoji(context, kaomoji, new String[]{column}, new String[]{String.valueOf(time)});
    }

    /** Counts the rows of kaomoji that match the where clause. */
    protected int countKaomoji(String where) {
        try (Cursor cursor = KaomojiContract.fetchKaomoji(context, new String[]{"kaomoji"}, where, null)) {
            return cursor.getCount();
        }
    }

    /** Lays the list out so that the item at the position is bound, and returns its view. */
    protected static View itemAt(android.support.v7.widget.RecyclerView recycler, int position) {
        recycler.scrollToPosition(position);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The showing dialog that holds the text, or null. */
    protected static android.app.Dialog dialogWithText(String text) {
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text)) return dialog;
        }
        return null;
    }

    /** The texts of the visible TextViews below the view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
