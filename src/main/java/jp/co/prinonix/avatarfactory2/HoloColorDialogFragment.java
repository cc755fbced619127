/*
 * Builds its dialog in code: a ColorPicker with an SVBar and an OpacityBar attached, whose
 * starting colour, tab and grid position come from the arguments Bundle that the three-argument
 * constructor sets. Keeping them as arguments rather than fields lets them outlive the fragment
 * being recreated, because the framework restores arguments and uses the empty constructor. The
 * picker field is set in onCreateDialog and read when OK is pressed, so sendColor depends on the
 * dialog having been built first.
 */
package jp.co.prinonix.avatarfactory2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;

/**
 * Colour picker for a colour tab's "pick a colour" cell. OK broadcasts HOLO_PICKER_ACTION_NAME
 * with the tab, grid position and chosen colour; Cancel puts the tab's previous grid selection
 * back.
 */
public class HoloColorDialogFragment extends DialogFragment {

    /**
     * Bundle keys; each value is read back through arg() with a fallback.
     */
    private static final String ARG_COLOR = "color";
    private static final String ARG_TAB = "tab";
    private static final String ARG_GRID = "grid";

    private ColorPicker picker;

    /**
     * The fragment manager uses this constructor when it recreates the dialog; the values then
     * come from the restored arguments.
     */
    public HoloColorDialogFragment() {
    }

    /**
     * @param color    starting colour; 0 leaves the picker's default
     * @param tab      tab position of the calling GridViewFragment
     * @param position grid position of the picker cell
     */
    public HoloColorDialogFragment(int color, int tab, int position) {
        Bundle args = new Bundle();
        args.putInt(ARG_COLOR, color);
        args.putInt(ARG_TAB, tab);
        args.putInt(ARG_GRID, position);
        setArguments(args);
    }

    /**
     * Returns the fallback when there are no arguments or the key is missing, so the broadcast
     * then carries -1 for the tab and the grid position.
     */
    private int arg(String key, int fallback) {
        Bundle args = getArguments();
        return args == null ? fallback : args.getInt(key, fallback);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = requireActivity();
        // Converts 16 dp to pixels for the current density, e.g. 32 px at density 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(padding, padding, padding, padding);

        picker = new ColorPicker(activity);
        SVBar svBar = new SVBar(activity);
        OpacityBar opacityBar = new OpacityBar(activity);
        content.addView(picker, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        content.addView(svBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        content.addView(opacityBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Links the bars to the picker, so moving either of them changes the colour the picker
        // returns.
        picker.addSVBar(svBar);
        picker.addOpacityBar(opacityBar);

        int startColor = arg(ARG_COLOR, 0);
        // A value of 0 counts as no start colour and keeps the picker's own default; any other
        // value becomes both the current colour and the old centre colour.
        if (startColor != 0) {
            picker.setColor(startColor);
            picker.setOldCenterColor(startColor);
        }

        return new AlertDialog.Builder(activity)
                .setView(content)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> sendColor())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> restoreGridSelection())
                .create();
    }

    private void sendColor() {
        Intent intent = new Intent("HOLO_PICKER_ACTION_NAME");
        intent.putExtra("HOLO_PICKER_EXTRA_OP", "OK");
        intent.putExtra("HOLO_PICKER_EXTRA_TAB_POSITION", arg(ARG_TAB, -1));
        intent.putExtra("HOLO_PICKER_EXTRA_GRID_POSITION", arg(ARG_GRID, -1));
        intent.putExtra("HOLO_PICKER_EXTRA_COLOR_VALUE", picker.getColor());
        requireContext().sendBroadcast(intent);
    }

    /** Cancel: the GridViewFragment of this tab puts back the selection it had before the picker cell was tapped. */
    private void restoreGridSelection() {
        // The dialog may already be detached when the button fires, and then nothing is restored.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        int tab = arg(ARG_TAB, -1);
        // Only the first added GridViewFragment with a matching tab and an adapter is restored; a
        // tab of -1 from missing arguments matches only a fragment whose curTabPosition is also
        // -1.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GridViewFragment && fragment.isAdded()) {
                GridViewFragment grid = (GridViewFragment) fragment;
                if (grid.curTabPosition == tab && grid.gridViewAdapter != null) {
                    grid.restoreCurSelectedItemGrid();
                    return;
                }
            }
        }
    }
}
