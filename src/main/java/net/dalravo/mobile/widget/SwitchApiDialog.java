package net.dalravo.mobile.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.mode.ToastFactory;

/**
 * 切换正式/测试服务器（登录页 switch_api 连续点击 7 次打开）。
 * 正式环境：恢复全部接口地址的正式值。
 * 测试环境：自服务接口改用 Url_Test_SelfService；其余接口根地址代码里没有测试值，用对话框中填写的地址
 * (默认是当前地址)。派生的地址 (URL_BBCAPI_BASE、Root_WebService_XXT_API、URL_NotOPenService) 随之重算。
 * 切换只在本次运行内有效。
 */
public class SwitchApiDialog {

    /*
     * Production values, taken when this class is first loaded. That happens on the first
     * switch dialog, before anything has been switched, so these are the values the app started
     * with.
     */
    private static final String FORMAL_URL_BASE = Constants.Http.URL_BASE;
    private static final String FORMAL_ROOT_WEBSERVICE = ServerContents.Root_WebService;
    private static final String FORMAL_ROOT_WEBSERVICE_XXT = ServerContents.Root_WebService_XXT;
    /** What URL_BBCAPI_BASE adds after Root_WebService (the query with format, auth and method). */
    private static final String BBCAPI_QUERY = Constants.Http.URL_BBCAPI_BASE
            .substring(ServerContents.Root_WebService.length());
    /** The paths Root_WebService_XXT_API and URL_NotOPenService add after Root_WebService_XXT. */
    private static final String XXT_API_PATH = ServerContents.Root_WebService_XXT_API
            .substring(ServerContents.Root_WebService_XXT.length());
    private static final String NOT_OPEN_PATH = ServerContents.URL_NotOPenService
            .substring(ServerContents.Root_WebService_XXT.length());

    private Activity activity;

    public SwitchApiDialog(Activity activity) {
        this.activity = activity;
    }

    public void showSwitchApiDialog() {
        final boolean isTest = Constants.Http.Url_SelfService.equals(Constants.Http.Url_Test_SelfService);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                activity.getResources().getDisplayMetrics());
        layout.setPadding(padding, padding / 2, padding, 0);

        final RadioGroup radioGroup = new RadioGroup(activity);
        radioGroup.setOrientation(RadioGroup.HORIZONTAL);
        final RadioButton formalButton = new RadioButton(activity);
        formalButton.setText("正式环境");
        final RadioButton testButton = new RadioButton(activity);
        testButton.setText("测试环境");
        radioGroup.addView(formalButton);
        radioGroup.addView(testButton);
        layout.addView(radioGroup);

        TextView selfServiceView = new TextView(activity);
        selfServiceView.setText("自服务接口(测试)：" + Constants.Http.Url_Test_SelfService);
        layout.addView(selfServiceView);

        final EditText urlBaseEdit = addUrlEdit(layout, "URL_BASE", Constants.Http.URL_BASE);
        final EditText rootWebServiceEdit = addUrlEdit(layout, "Root_WebService", ServerContents.Root_WebService);
        final EditText rootXxtEdit = addUrlEdit(layout, "Root_WebService_XXT", ServerContents.Root_WebService_XXT);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                boolean test = checkedId == testButton.getId();
                urlBaseEdit.setEnabled(test);
                rootWebServiceEdit.setEnabled(test);
                rootXxtEdit.setEnabled(test);
            }
        });
        radioGroup.check(isTest ? testButton.getId() : formalButton.getId());

        new AlertDialog.Builder(activity)
                .setTitle("切换服务器")
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (radioGroup.getCheckedRadioButtonId() == testButton.getId()) {
                            switchToTest(text(urlBaseEdit, FORMAL_URL_BASE),
                                    text(rootWebServiceEdit, FORMAL_ROOT_WEBSERVICE),
                                    text(rootXxtEdit, FORMAL_ROOT_WEBSERVICE_XXT));
                            ToastFactory.showToast(activity, "已切换到测试环境");
                        } else {
                            switchToFormal();
                            ToastFactory.showToast(activity, "已切换到正式环境");
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    private static void switchToFormal() {
        Constants.Http.Url_SelfService = Constants.Http.Url_Formal_SelfService;
        setBaseUrls(FORMAL_URL_BASE, FORMAL_ROOT_WEBSERVICE, FORMAL_ROOT_WEBSERVICE_XXT);
    }

    private static void switchToTest(String urlBase, String rootWebService, String rootWebServiceXxt) {
        Constants.Http.Url_SelfService = Constants.Http.Url_Test_SelfService;
        setBaseUrls(urlBase, rootWebService, rootWebServiceXxt);
    }

    /**
     * Sets the roots and rebuilds every address derived from them, in the same way the static
     * initialisers of Constants.Http and ServerContents build them.
     */
    private static void setBaseUrls(String urlBase, String rootWebService, String rootWebServiceXxt) {
        Constants.Http.URL_BASE = urlBase;
        ServerContents.Root_WebService = rootWebService;
        Constants.Http.URL_BBCAPI_BASE = rootWebService + BBCAPI_QUERY;
        ServerContents.Root_WebService_XXT = rootWebServiceXxt;
        ServerContents.Root_WebService_XXT_API = rootWebServiceXxt + XXT_API_PATH;
        ServerContents.URL_NotOPenService = rootWebServiceXxt + NOT_OPEN_PATH;
    }

    private EditText addUrlEdit(LinearLayout layout, String label, String value) {
        TextView labelView = new TextView(activity);
        labelView.setText(label);
        layout.addView(labelView);
        EditText editText = new EditText(activity);
        editText.setSingleLine(true);
        editText.setText(value);
        layout.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return editText;
    }

    /** An empty field keeps the production address. */
    private static String text(EditText editText, String formal) {
        String text = editText.getText().toString().trim();
        return TextUtils.isEmpty(text) ? formal : text;
    }
}
