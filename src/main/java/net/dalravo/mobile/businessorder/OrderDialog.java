/*
 * Shows the order prompt built by OrderBaseDialog.Builder, with a button that opens
 * BusinessOrderActivity and, on request, a second option that only closes the dialog.
 */
package net.dalravo.mobile.businessorder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

public class OrderDialog {
    private Context context;

    public OrderDialog(Context context) {
        this.context = context;
    }

    /**
     * content becomes the title and content1 the body text. When isdismiss is true, the close-only
     * row is added; when it is false, the builder hides that row.
     */
    public void showOrderDialog(String content, String content1, boolean isdismiss) {
        OrderBaseDialog.Builder builder = new OrderBaseDialog.Builder(context);
        builder.setTitle(content);
        builder.setCallNumber(content1);
        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(context, BusinessOrderActivity.class);
                // The opened screen receives isshow set to false.
                i.putExtra("isshow", false);
                context.startActivity(i);
                dialog.dismiss();
            }
        });

        if (isdismiss) {
            builder.setPositiveVisiable();
            builder.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.create().show();
    }
}
