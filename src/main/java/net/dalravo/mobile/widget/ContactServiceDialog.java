package net.dalravo.mobile.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 联系客服：显示客服电话，点击“呼叫”打开拨号界面
 */
public class ContactServiceDialog {

    /**
     * The customer-service number; the code names none, so this is a placeholder to fill in.
     */
    private static final String SERVICE_NUMBER = "YOUR_SERVICE_NUMBER";

    private Activity activity;

    public ContactServiceDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call builds and shows a new dialog; nothing is kept between calls, so every call opens
     * another one.
     */
    public void showContactServiceDialog() {
        DialogContactService.Builder builder = new DialogContactService.Builder(activity);
        builder.setTitle("联系客服");
        builder.setCallNumber(SERVICE_NUMBER);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // setDialogContent dismisses the dialog again after this listener returns;
                // dismissing a closed dialog has no effect.
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_DIAL only fills in the dialer; the user places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + SERVICE_NUMBER));
                // ACTION_DIAL needs no CALL_PHONE permission.
                activity.startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
