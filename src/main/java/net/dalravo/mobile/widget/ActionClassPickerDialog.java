/*
 * Shows a bottom-anchored dialog with up to two scroll pickers. Each picker chooses one index from
 * its own string list, and the chosen pair is reported through an EditSelectValueInterface. All
 * state is static, so only one dialog is live at a time: startDialog dismisses any earlier dialog,
 * builds a new one through createDialog, loads both pickers and seeds the stored indices with the
 * defaults. When the first picker settles, it reports its index at once through
 * setSlideFirstValue, and setSecondData can refill the second column while the dialog stays open.
 * OK sends both indices through setvalue and dismisses; Cancel only dismisses.
 */
package net.dalravo.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.internal.EditSelectValueInterface;
import net.dalravo.mobile.utils.LogHelper;

/**
 * 选择课程
 */
public class ActionClassPickerDialog extends Dialog {
    private static String ActionClassPickerDialogTAG = "ActionClassPickerDialog";
    private static ActionClassPickerDialog customDialog;
    private static EditSelectValueInterface mEditSelectValueInterface;
    /**
     * Index the first picker last settled on; it starts as firstDefault and is what OK and
     * setSlideFirstValue report.
     */
    private static int mFirstId;
    /**
     * Second-column index; it keeps secondDefault when the second list is null or empty and its
     * picker is hidden.
     */
    private static int mSecondId;
    /**
     * Replaced by reference with the caller's list in startDialog before any picker reads it.
     */
    private static ArrayList<String> mFirstDataList = new ArrayList<>();
    private static ArrayList<String> mSecondDataList = new ArrayList<>();
    /** Keeps the second picker's settled row as mSecondId. */
    private static final ScrollerNumberPicker.OnSelectListener SECOND_SELECTED = new ScrollerNumberPicker.OnSelectListener() {
        @Override
        public void selecting(int id, String text) {
        }

        @Override
        public void endSelect(int id, String text) {
            mSecondId = id;
        }
    };

    public ActionClassPickerDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 得到自定义对话框
     */
    public static ActionClassPickerDialog createDialog(Context context, EditSelectValueInterface editSelectValueInterface) {

        // Kept in a static field because the OK handler and the first picker's listener read it
        // later, when they fire.
        mEditSelectValueInterface = editSelectValueInterface;
        customDialog = new ActionClassPickerDialog(context, R.style.ActionSheetDialogTheme);
        customDialog.setContentView(R.layout.custom_action_picker_dialog);
        customDialog.findViewById(R.id.picker_cancel_text).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopDialog();
                    }

                });

        customDialog.findViewById(R.id.picker_ok_text).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the indices the pickers last settled on, or the defaults if
                        // neither one scrolled, and only then dismisses.
                        mEditSelectValueInterface.setvalue(mFirstId, mSecondId);
                        stopDialog();
                    }

                });

        return customDialog;
    }

    public static void startDialog(Context context, EditSelectValueInterface editSelectValueInterface, ArrayList<String> firstDataList,
                                   ArrayList<String> secondDataList, int firstDefault, int secondDefault) {


        // stopDialog clears customDialog, so the null check below always passes and each call
        // builds a fresh dialog bound to the given interface.
        stopDialog();
        if (customDialog == null) {
            customDialog = createDialog(context, editSelectValueInterface);
        }

        mFirstDataList = firstDataList;
        mSecondDataList = secondDataList;

        // Seeded with the defaults so that OK reports them even if the user never scrolls.
        mFirstId = firstDefault;
        mSecondId = secondDefault;

        LogHelper.i(ActionClassPickerDialogTAG, "mFirstId:" + mFirstId + " mSecondId:" + mSecondId);
        ScrollerNumberPicker firstPicker = (ScrollerNumberPicker) customDialog.findViewById(R.id.picker_first);
        firstPicker.setData(mFirstDataList);
        firstPicker.setDefault(firstDefault);
        firstPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void selecting(int id, String text) {
            }

            @Override
            public void endSelect(int id, String text) {
                mFirstId = id;
                // Reports the first column's change right away, before OK, paired with whatever
                // second index is stored at that moment.
                mEditSelectValueInterface.setSlideFirstValue(mFirstId, mSecondId);
            }
        });

        ScrollerNumberPicker secondPicker = (ScrollerNumberPicker) customDialog.findViewById(R.id.picker_second);

        // A null or empty second list hides the second picker, and OK still reports mSecondId as
        // secondDefault.
        if (mSecondDataList != null && mSecondDataList.size() > 0) {
            secondPicker.setVisibility(View.VISIBLE);
            secondPicker.setData(mSecondDataList);
            secondPicker.setDefault(secondDefault);
            secondPicker.setOnSelectListener(SECOND_SELECTED);
        } else {
            secondPicker.setVisibility(View.GONE);
        }

        WindowManager.LayoutParams lp = customDialog.getWindow().getAttributes();
        // Stretches the dialog to the full display width before it is shown.
        lp.width = customDialog.getWindow().getWindowManager().getDefaultDisplay().getWidth() * 1;
        customDialog.getWindow().setAttributes(lp);

        customDialog.show();

        customDialog.getWindow().getAttributes().windowAnimations = R.anim.slide_up;
        customDialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * 修改次Picker
     * */
    public static void setSecondData(ArrayList<String> secondDataList, int secondDefault) {
        // Does nothing when no dialog is open. A refilled list resets mSecondId to secondDefault
        // until the second picker's scroll next ends.
        if (customDialog != null) {
            ScrollerNumberPicker secondPicker = (ScrollerNumberPicker) customDialog.findViewById(R.id.picker_second);

            if (secondDataList != null && secondDataList.size() > 0) {
                secondPicker.setVisibility(View.VISIBLE);
                secondPicker.setData(secondDataList);
                secondPicker.setDefault(secondDefault);
                mSecondId = secondDefault;
                secondPicker.setOnSelectListener(SECOND_SELECTED);
            } else {
                secondPicker.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Does nothing when no dialog exists; otherwise dismisses it and drops the static reference,
     * so the next start rebuilds it.
     */
    public static void stopDialog() {
        if (customDialog != null) {
            customDialog.dismiss();
            customDialog = null;
        }
    }
}
