/*
 * Shows an editable mobile number. After the activity is created, it reads "mobile" from the
 * arguments and prefills the field unless the value is the placeholder "未填写". getMobile returns
 * whatever text is currently typed.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.os.Bundle;
import android.widget.EditText;

import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.BaseFragment;

/**
 * 修改用户资料
 */
@EFragment(R.layout.update_mobile)
public class UpdateMobileFragment extends BaseFragment {

    private static final String UpdateMobileFragment = "UpdateMobileFragment ";

    @ViewById(R.id.mobile)
    EditText mobileEdt;

    String mobile;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments must carry "mobile". A missing key leaves mobile null, and the equals call
        // then throws.
        mobile = getArguments().getString("mobile");
        if (!mobile.equals("未填写")) {
            mobileEdt.setText(mobile);
            // Puts the cursor after the last character, so typing appends to the number.
            mobileEdt.setSelection(mobile.length());
        }
        hide(false);
    }

    public String getMobile() {
        return mobileEdt.getText().toString();
    }

}
