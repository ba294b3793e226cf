/*
 * Runs the managers against the real database and preferences of a fresh app. It covers the
 * white/black list modes, escape flags per package and the stored order of picker groups. It also
 * covers a premium purchase outliving the in-memory flag. mode writes the preference that
 * WhiteBlackListManager reads for the active list.
 */
package com.dratara.ski.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dratara.ski.AppTest;
import com.dratara.ski.database.PackageFilterContract;
import com.dratara.ski.premium.PremiumStatus;
import com.dratara.ski.sharedprefs.SharedPrefsDefault;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ManagersTest extends AppTest {
    private static final String APP = "org.example.notes";

    private void mode(String mode) {
        SharedPrefsDefault.getInstance(context).put("selectedWhiteBlackList", mode);
    }

    @Test
    public void whiteBlackListModesDecideWhichAppsAreAllowed() {
        // With no mode stored, any package is allowed.
        assertTrue("no list: every app", WhiteBlackListManager.isPackageAllowed(context, APP));

        mode(WhiteBlackListManager.MODE_WHITELIST);
        assertFalse("whitelist: an app without a rule is out", WhiteBlackListManager.isPackageAllowed(context, APP));
        // editRule creates the rule when needed and sets the flag of the current mode only, as the
        // check after switching back to the whitelist shows.
        WhiteBlackListManager.editRule(context, APP, true);
        assertTrue(WhiteBlackListManager.isPackageAllowed(context, APP));
        WhiteBlackListManager.editRule(context, APP, false);
        assertFalse(WhiteBlackListManager.isPackageAllowed(context, APP));

        mode(WhiteBlackListManager.MODE_BLACKLIST);
        assertTrue("blacklist: a rule's blacklist flag starts off", WhiteBlackListManager.isPackageAllowed(context, APP));
        WhiteBlackListManager.editRule(context, APP, true);
        assertFalse(WhiteBlackListManager.isPackageAllowed(context, APP));
        // In blacklist mode a package without a rule is refused, just as in whitelist mode.
        assertFalse("blacklist: an app without a rule is out", WhiteBlackListManager.isPackageAllowed(context, "org.example.other"));
        // Each mode keeps its own flag.
        mode(WhiteBlackListManager.MODE_WHITELIST);
        assertFalse(WhiteBlackListManager.isPackageAllowed(context, APP));
    }

    @Test
    public void escapeFlagsApplyBackslashFirstAndOnlyInAListMode() {
        PackageFilterContract.createRule(context, APP);
        // With 1 | 16, the text a\*b_ becomes a\\\*b_, so the backslash is doubled, the star gets
        // a backslash and the underscore is left alone. Escaping backslashes first keeps the
        // backslash added before the star from being doubled.
        PackageFilterContract.updateEscapeFlags(context, APP, 1 | 16);
        assertEquals("a\\\\\\*b_", EscapeKeysManager.applyEscapeFlags(context, APP, "a\\*b_"));
        // With 2 | 8 the underscore and tilde are escaped and the star is not, so _~* becomes
        // \_\~*.
        PackageFilterContract.updateEscapeFlags(context, APP, 2 | 8);
        assertEquals("\\_\\~*", EscapeKeysManager.applyEscapeFlags(context, APP, "_~*"));
        assertEquals("no rule, no flags", "*_^~\\", EscapeKeysManager.applyEscapeFlags(context, "org.example.other", "*_^~\\"));

        // With no list mode stored no escaping is needed; setting the blacklist mode turns it on.
        assertFalse(EscapeKeysManager.isEscapeNeeded(context));
        mode(WhiteBlackListManager.MODE_BLACKLIST);
        assertTrue(EscapeKeysManager.isEscapeNeeded(context));
        // 5 is 4 | 1, so it holds flag 4 and not flag 2.
        assertTrue(EscapeKeysManager.containsFlag(5, 4));
        assertFalse(EscapeKeysManager.containsFlag(5, 2));
    }

    @Test
    public void pickerGroupsKeepTheirStoredOrderAndRefillWhenEmpty() {
        seed();
        PickerGroupsManager manager = PickerGroupsManager.getInstance(context);
        // After seeding, the groups start with favorites and recents and number six.
        List<String> defaults = manager.getCopyOfItems();
        assertEquals(Arrays.asList("favorites", "recents"), defaults.subList(0, 2));
        assertEquals(6, defaults.size());

        // The two adds leave a single "42" at index 6, and moveItems(0, 6) swaps it with the first
        // item, as Collections.swap models below.
        manager.addGroup(42, false).addGroup("42").moveItems(0, 6).removeGroup("recents").saveGroups(context);
        // Clearing the singleton makes the next getInstance load from storage, so the check sees
        // what saveGroups wrote.
        ReflectionHelpers.setStaticField(PickerGroupsManager.class, "INSTANCE", null);
        List<String> expected = new ArrayList<>(defaults);
        expected.add("42");
        Collections.swap(expected, 0, 6);
        expected.remove("recents");
        assertEquals(expected, PickerGroupsManager.getInstance(context).getCopyOfItems());
        assertTrue(PickerGroupsManager.getInstance(context).containsGroup(42, false));

        // Removing every group empties the list, and the manager refills it with the defaults.
        for (String item : expected) PickerGroupsManager.getInstance(context).removeGroup(item);
        assertEquals(defaults, PickerGroupsManager.getInstance(context).getCopyOfItems());
    }

    @Test
    public void aVerifiedPurchaseIsKept() throws Exception {
        // An empty purchase list with no stored flag gives no premium.
        assertFalse(PremiumStatus.verifyPurchase(context, new ArrayList<>()));
        buyPremium();
        // Only the in-memory status is reset; true from an empty list shows the stored flag from
        // buyPremium is read.
        ReflectionHelpers.setStaticField(PremiumStatus.class, "status", false);
        assertTrue("the stored flag holds without the purchase", PremiumStatus.verifyPurchase(context, new ArrayList<>()));
    }
}
