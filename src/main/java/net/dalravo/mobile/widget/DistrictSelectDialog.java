/*
 * Shows a bottom sheet where the user picks a province on a wheel and types the city and district
 * names, then reports them through the listener. The constructor builds all views in code,
 * stretches the window to the screen width and pins it to the bottom. ProvinceAdapter feeds the
 * wheel straight from the PROVINCES table in order, so the wheel's current index is also the row
 * in that table. When OK is pressed, confirm() reads that row, checks both text fields and calls
 * the listener before closing. Cancel closes without any callback.
 */
package net.dalravo.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.wheelview.wheel.widget.WheelView;
import net.dalravo.mobile.wheelview.wheel.widget.adapters.WheelViewAdapter;

/**
 * 收货地区选择：滚轮选择省份，填写城市和区县。确定后依次回调 getId(省份 id)、getCityName、
 * getDistrictName 和 getDistrict("省 市 区", 省份 id)。
 */
public class DistrictSelectDialog extends Dialog {

    /**
     * Provinces with their GB/T 2260 division codes, used as the province id. The code holds no
     * region table and the server's own province ids are not known here; an id that matches no
     * delivery plan makes NewOrderActivity use the default plan.
     */
    private static final String[][] PROVINCES = {
            {"北京市", "110000"}, {"天津市", "120000"}, {"河北省", "130000"}, {"山西省", "140000"},
            {"内蒙古自治区", "150000"}, {"辽宁省", "210000"}, {"吉林省", "220000"}, {"黑龙江省", "230000"},
            {"上海市", "310000"}, {"江苏省", "320000"}, {"浙江省", "330000"}, {"安徽省", "340000"},
            {"福建省", "350000"}, {"江西省", "360000"}, {"山东省", "370000"}, {"河南省", "410000"},
            {"湖北省", "420000"}, {"湖南省", "430000"}, {"广东省", "440000"}, {"广西壮族自治区", "450000"},
            {"海南省", "460000"}, {"重庆市", "500000"}, {"四川省", "510000"}, {"贵州省", "520000"},
            {"云南省", "530000"}, {"西藏自治区", "540000"}, {"陕西省", "610000"}, {"甘肃省", "620000"},
            {"青海省", "630000"}, {"宁夏回族自治区", "640000"}, {"新疆维吾尔自治区", "650000"},
            {"台湾省", "710000"}, {"香港特别行政区", "810000"}, {"澳门特别行政区", "820000"}};

    /**
     * May be null; confirm() then closes without reporting anything.
     */
    private OnDistrictSelectDialogListener mListener;
    private WheelView mProvinceWheel;
    private EditText mCityEdit;
    private EditText mDistrictEdit;

    /**
     * Content is built here, so an instance is ready to show right after construction; the
     * listener is only read later, in confirm().
     */
    public DistrictSelectDialog(Context context, OnDistrictSelectDialogListener listener) {
        super(context, R.style.ActionSheetDialogTheme);
        mListener = listener;
        setContentView(createContentView(context));
        // The width equals the screen's pixel width and the gravity is bottom, so the dialog spans
        // the lower edge of the screen.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    private View createContentView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        // Cancel only dismisses; the listener is not called.
        TextView cancel = createText(context, "取消", Color.GRAY);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView title = createText(context, "选择所在地区", Color.BLACK);
        TextView ok = createText(context, "确定", Color.rgb(0x2b, 0x9a, 0xf3));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        // Cancel and OK are fixed at 64dp by 48dp, and the title takes the remaining width through
        // weight 1.
        titleBar.addView(cancel, new LinearLayout.LayoutParams(dp(context, 64), dp(context, 48)));
        titleBar.addView(title, new LinearLayout.LayoutParams(0, dp(context, 48), 1));
        titleBar.addView(ok, new LinearLayout.LayoutParams(dp(context, 64), dp(context, 48)));
        layout.addView(titleBar);

        mProvinceWheel = new WheelView(context);
        // The adapter serves PROVINCES rows in order, which lets confirm() use the wheel's current
        // item directly as the index into PROVINCES.
        mProvinceWheel.setViewAdapter(new ProvinceAdapter(context));
        layout.addView(mProvinceWheel, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 200)));

        // The hints only suggest a format; any text is accepted apart from empty input.
        mCityEdit = createEdit(context, "城市，如：西安市");
        layout.addView(mCityEdit);
        mDistrictEdit = createEdit(context, "区/县，如：雁塔区");
        layout.addView(mDistrictEdit);
        return layout;
    }

    private void confirm() {
        // Both texts are trimmed, so input made only of spaces counts as empty.
        String city = mCityEdit.getText().toString().trim();
        String district = mDistrictEdit.getText().toString().trim();
        // If either field is empty, a toast is shown and the method returns, leaving the dialog
        // open with no callback made.
        if (TextUtils.isEmpty(city) || TextUtils.isEmpty(district)) {
            ToastFactory.showToast(getContext(), "请填写城市和区县");
            return;
        }
        // Each row holds the name at index 0 and the id at index 1.
        String[] province = PROVINCES[mProvinceWheel.getCurrentItem()];
        if (mListener != null) {
            // The callbacks run in this order, with getDistrict last taking the joined line. For
            // example, 陕西省 on the wheel with 西安市 and 雁塔区 typed gives "陕西省 西安市 雁塔区" and the id
            // "610000".
            mListener.getId(province[1]);
            mListener.getCityName(city);
            mListener.getDistrictName(district);
            mListener.getDistrict(province[0] + " " + city + " " + district, province[1]);
        }
        // The dialog closes after a valid confirm even when no listener was given.
        dismiss();
    }

    private TextView createText(Context context, String text, int color) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /**
     * The field is single-line, so Enter cannot add a newline to a name.
     */
    private EditText createEdit(Context context, String hint) {
        EditText editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setHint(hint);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return editText;
    }

    /**
     * Same dp-to-pixel conversion as in the other dialogs; the fraction is truncated.
     */
    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /** Shows the province names as centred text rows. */
    private static class ProvinceAdapter implements WheelViewAdapter {

        private Context context;

        ProvinceAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemsCount() {
            return PROVINCES.length;
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            // convertView is reused only when it is a TextView, and the style is set only on new
            // views. The text is set on every call because a reused view still holds another row.
            TextView textView = convertView instanceof TextView ? (TextView) convertView : null;
            if (textView == null) {
                textView = new TextView(context);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.BLACK);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
            textView.setText(PROVINCES[index][0]);
            return textView;
        }

        /**
         * No view is supplied for empty items.
         */
        @Override
        public View getEmptyItem(View convertView, ViewGroup parent) {
            return null;
        }

        /**
         * The table is fixed, so there are no data changes to report and observers are not kept.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
        }
    }

    /**
     * confirm() calls these in the order getId, getCityName, getDistrictName, getDistrict.
     */
    public interface OnDistrictSelectDialogListener {
        /** The whole area as one line, "省 市 区", and the province id. */
        void getDistrict(String district, String id);

        /** The province id. */
        void getId(String id);

        /**
         * Receives the trimmed, non-empty city text.
         */
        void getCityName(String mCurrentCityName);

        /**
         * Receives the trimmed, non-empty district text.
         */
        void getDistrictName(String mCurrentDistrictName);
    }
}
