/*
 * Keeps per-package escape settings as a bit mask in the package filter rule row, and applies them
 * to text. getDialog builds a checkbox dialog. Each row reads the stored mask to show its state
 * and writes a changed mask back through editEscapeFlags. applyEscapeFlags later reads the same
 * mask and puts a backslash before each selected character.
 */
package com.dratara.ski.managers;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dratara.ski.R;
import com.dratara.ski.database.PackageFilterContract;
import com.dratara.ski.sharedprefs.SharedPrefsDefault;

public class EscapeKeysManager {
    /**
     * Each flag is a separate power of two, so any mix of them fits in one int; asterisk plus
     * caret is 1 | 4 = 5.
     */
    private static final int ESCAPE_FLAG_NONE = 0;
    private static final int ESCAPE_FLAG_ASTERISK = 1;
    private static final int ESCAPE_FLAG_UNDERSCORE = 2;
    private static final int ESCAPE_FLAG_CARET = 4;
    private static final int ESCAPE_FLAG_SQUIGGLY = 8;
    private static final int ESCAPE_FLAG_BACKSLASH = 16;

    /**
     * Each checkbox row is wired to the database as it is set up, so a tick takes effect at once.
     * The close button only dismisses the dialog.
     */
    public static AlertDialog getDialog(Context context, String packageName) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_escape_flags, null);
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(dialogView)
                .create();
        dialogView.findViewById(R.id.close).setOnClickListener(view -> dialog.dismiss());

        setupEscapeItem(context, dialogView.findViewById(R.id.escape_asterisk), R.string.escape_flag_asterisk, packageName, ESCAPE_FLAG_ASTERISK);
        setupEscapeItem(context, dialogView.findViewById(R.id.escape_underscore), R.string.escape_flag_underscore, packageName, ESCAPE_FLAG_UNDERSCORE);
        setupEscapeItem(context, dialogView.findViewById(R.id.escape_caret), R.string.escape_flag_caret, packageName, ESCAPE_FLAG_CARET);
        setupEscapeItem(context, dialogView.findViewById(R.id.escape_squiggly), R.string.escape_flag_squiggly, packageName, ESCAPE_FLAG_SQUIGGLY);
        setupEscapeItem(context, dialogView.findViewById(R.id.escape_backspace), R.string.escape_flag_backspace, packageName, ESCAPE_FLAG_BACKSLASH);

        return dialog;
    }

    /**
     * Writes the whole mask, so callers must pass the already merged value.
     */
    private static void editEscapeFlags(Context context, String packageName, int flags) {
        // The row has to exist before the update. A new row keeps what no rule meant: not
        // whitelisted and blacklisted.
        try (Cursor cursor = PackageFilterContract.fetchRule(context, packageName)) {
            if (cursor.getCount() == 0) {
                PackageFilterContract.createRule(context, packageName);
                PackageFilterContract.updateWhiteListActive(context, packageName, false);
                PackageFilterContract.updateBlackListActive(context, packageName, true);
            }
        }
        PackageFilterContract.updateEscapeFlags(context, packageName, flags);
    }

    /**
     * Reads the escape_flags column of the package's rule. A package with no rule row counts as
     * having no flags.
     */
    private static int getEscapeFlags(Context context, String packageName) {
        try (Cursor cursor = PackageFilterContract.fetchRule(context, packageName)) {
            if (cursor.getCount() > 0) {
                return cursor.getInt(cursor.getColumnIndex("escape_flags"));
            } else {
                return ESCAPE_FLAG_NONE;
            }
        }
    }

    private static void setupEscapeItem(Context context,
            View view,
            int stringResId,
            String packageName,
            int flag) {
        CheckBox checkBox = view.findViewById(R.id.checkBox);
        // The box's starting state comes from the mask as stored when the dialog opens.
        int escapeFlags = getEscapeFlags(context, packageName);

        ((TextView) view.findViewById(R.id.title)).setText(stringResId);
        checkBox.setChecked(containsFlag(escapeFlags, flag));
        checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // The mask is read again on each change, so toggles made in other rows since the
            // dialog opened are kept.
            int escapeFlagsSet = getEscapeFlags(context, packageName);
            int newValue;
            // Ticking ORs the bit in. Unticking XORs it, which flips the bit: stored 5 with caret
            // (4) unticked gives 1.
            if (isChecked)
                newValue = escapeFlagsSet | flag;
            else
                newValue = escapeFlagsSet ^ flag;
            editEscapeFlags(context, packageName, newValue);
        });

        // Tapping anywhere on the row toggles the box, which runs the listener above.
        view.setOnClickListener(view1 -> checkBox.setChecked(!checkBox.isChecked()));
    }

    /**
     * True when a white or black list mode is selected; false when the mode is none or unset.
     */
    public static boolean isEscapeNeeded(Context context) {
        SharedPrefsDefault sharedPrefsDefault = SharedPrefsDefault.getInstance(context);
        return !sharedPrefsDefault.get("selectedWhiteBlackList", WhiteBlackListManager.MODE_NONE)
                .equals(WhiteBlackListManager.MODE_NONE);
    }

    public static String applyEscapeFlags(Context context, String packageName, String text) {
        int escapeFlags = getEscapeFlags(context, packageName);
        if (escapeFlags != ESCAPE_FLAG_NONE) {
            // Backslashes are doubled first so that backslashes added by later steps aren't
            // doubled too. With backslash and asterisk set, a*b\ becomes a\*b\\; the other order
            // would give a\\*b\\.
            if (EscapeKeysManager.containsFlag(escapeFlags, EscapeKeysManager.ESCAPE_FLAG_BACKSLASH))
                text = text.replace("\\", "\\\\");
            if (EscapeKeysManager.containsFlag(escapeFlags, EscapeKeysManager.ESCAPE_FLAG_ASTERISK))
                text = text.replace("*", "\\*");
            if (EscapeKeysManager.containsFlag(escapeFlags, EscapeKeysManager.ESCAPE_FLAG_UNDERSCORE))
                text = text.replace("_", "\\_");
            if (EscapeKeysManager.containsFlag(escapeFlags, EscapeKeysManager.ESCAPE_FLAG_CARET))
                text = text.replace("^", "\\^");
            if (EscapeKeysManager.containsFlag(escapeFlags, EscapeKeysManager.ESCAPE_FLAG_SQUIGGLY))
                text = text.replace("~", "\\~");
        }
        return text;
    }

    /**
     * True only when every bit of flag is set in flags. With flags 5, flag 4 gives 4 == 4 (true)
     * and flag 2 gives 0 (false).
     */
    public static boolean containsFlag(int flags, int flag) {
        return (flags & flag) == flag;
    }
}
