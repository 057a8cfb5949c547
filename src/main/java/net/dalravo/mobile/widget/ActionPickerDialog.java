/*
 * Shows a bottom-anchored dialog with one or two scroll pickers over string lists. When OK is
 * tapped, it hands the chosen pair of indices to an EditSelectValueInterface. State is static and
 * covers a single dialog: startDialog dismisses any earlier one, builds a new one through
 * createDialog, fills the pickers and seeds the stored indices with the defaults. Each picker's
 * endSelect only records and logs its index, so nothing is reported until OK calls setvalue and
 * dismisses. Cancel just dismisses.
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
public class ActionPickerDialog extends Dialog {
    private static String ActionPickerDialogTAG = "ActionPickerDialog";
    private static ActionPickerDialog customDialog;
    private static EditSelectValueInterface mEditSelectValueInterface;
    /**
     * Index the first picker last settled on; OK reports it, and it holds firstDefault until a
     * scroll ends.
     */
    private static int mFirstId;
    /**
     * Second-column index; it stays at secondDefault when the second list is empty and that picker
     * is hidden.
     */
    private static int mSecondId;
    private static ArrayList<String> mFirstDataList = new ArrayList<>();
    private static ArrayList<String> mSecondDataList = new ArrayList<>();


    public ActionPickerDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 得到自定义对话框
     */
    public static ActionPickerDialog createDialog(Context context, EditSelectValueInterface editSelectValueInterface) {

        // Read later by the OK handler, so the interface passed to the latest createDialog is the
        // one that receives the result.
        mEditSelectValueInterface = editSelectValueInterface;
        customDialog = new ActionPickerDialog(context, R.style.ActionSheetDialogTheme);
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
                        // Reports the stored pair, which is the defaults if no scroll ended, then
                        // closes the dialog.
                        mEditSelectValueInterface.setvalue(mFirstId, mSecondId);
                        stopDialog();
                    }

                });

        return customDialog;
    }

    public static void startDialog(Context context, EditSelectValueInterface editSelectValueInterface, ArrayList<String> firstDataList,
                                   ArrayList<String> secondDataList, int firstDefault, int secondDefault) {


        // stopDialog nulls customDialog, so the check below always passes and every call gets a
        // new dialog with the new interface.
        stopDialog();
        if (customDialog == null) {
            customDialog = createDialog(context, editSelectValueInterface);
        }

        mFirstDataList = firstDataList;
        mSecondDataList = secondDataList;

        // Starting values for what OK reports when the user confirms without scrolling.
        mFirstId = firstDefault;
        mSecondId = secondDefault;

        LogHelper.i(ActionPickerDialogTAG, "mFirstId:" + mFirstId + " mSecondId:" + mSecondId);
        ScrollerNumberPicker firstPicker = (ScrollerNumberPicker) customDialog.findViewById(R.id.picker_first);
        firstPicker.setData(mFirstDataList);
        firstPicker.setDefault(firstDefault);
        firstPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void selecting(int id, String text) {
            }

            @Override
            public void endSelect(int id, String text) {
                // Only records the index; the caller hears nothing until OK.
                mFirstId = id;
                LogHelper.i(ActionPickerDialogTAG, "mFirstId:" + mFirstId);
            }
        });

        ScrollerNumberPicker secondPicker = (ScrollerNumberPicker) customDialog.findViewById(R.id.picker_second);

        // With a null or empty second list the second picker is hidden and no listener is
        // attached, so mSecondId keeps secondDefault.
        if (mSecondDataList != null && mSecondDataList.size() > 0) {
            secondPicker.setVisibility(View.VISIBLE);
            secondPicker.setData(mSecondDataList);
            secondPicker.setDefault(secondDefault);
            secondPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
                @Override
                public void selecting(int id, String text) {
                }

                @Override
                public void endSelect(int id, String text) {
                    mSecondId = id;
                    LogHelper.i(ActionPickerDialogTAG, "mSecondId:" + mSecondId);
                }
            });
        } else {
            secondPicker.setVisibility(View.GONE);
        }

        WindowManager.LayoutParams lp = customDialog.getWindow().getAttributes();
        // Sets the window to the full display width.
        lp.width = customDialog.getWindow().getWindowManager().getDefaultDisplay().getWidth() * 1;
        customDialog.getWindow().setAttributes(lp);
        customDialog.show();

        customDialog.getWindow().getAttributes().windowAnimations = R.anim.slide_up;
        customDialog.getWindow().setGravity(Gravity.BOTTOM);
    }


    /**
     * Does nothing when no dialog exists; otherwise dismisses it and clears the reference so the
     * next startDialog builds anew.
     */
    public static void stopDialog() {
        if (customDialog != null) {
            customDialog.dismiss();
            customDialog = null;
        }
    }
}
