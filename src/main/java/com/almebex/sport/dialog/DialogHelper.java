package com.almebex.sport.dialog;

import android.app.Activity;
import android.app.Dialog;

/**
 * 会话框打开辅助类。
 */

public class DialogHelper {

    /**
     * 显示确认对话框.
     * @param activity The activity
     * @param messageText Message to show in dialog
     * @param negativeText Negative title
     * @param positiveText Positive title
     */
    public static void showConfirmDialog(final Activity activity, String messageText, String negativeText,
                                         String positiveText, final ConfirmDialog.ConfirmListener listener) {
        // Each call builds a new dialog, so calling twice opens two separate dialogs.
        final ConfirmDialog confirmDialog = new ConfirmDialog(activity, messageText, negativeText, positiveText, listener);

        if (confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        // show swallows its own exceptions, so a failure to display is not reported here.
        confirmDialog.show();
    }


    /**
     * 显示详细对话框.
     * @param activity The activity
     * @param titleText Title to show in dialog
     * @param messageText Message to show in dialog
     * @param negativeText Negative title
     * @param positiveText Positive title
     */
    public static Dialog showDetailDialog(final Activity activity, String titleText, String messageText, String negativeText,
                                          String positiveText, final DetailDialog.DetailListener listener) {
        // A null listener is allowed, because DetailDialog checks it before each call.
        final DetailDialog detailDialog = new DetailDialog(activity, titleText, messageText, negativeText, positiveText, listener);

        if (detailDialog.isShowing()) {
            detailDialog.dismiss();
        }
        detailDialog.show();

        // Returned so the caller can dismiss it later.
        return detailDialog;
    }

    /**
     * 显示提示对话框.
     * @param activity The activity
     * @param messageText Message to show in dialog
     * @param buttonText Button title
     */
    public static void showMessageDialog(final Activity activity, String messageText, String buttonText, final MessageDialog.MessageListener listener) {
        // MessageDialog calls the listener without a null check, so pass a non-null listener.
        final MessageDialog messageDialog = new MessageDialog(activity, messageText, buttonText, listener);

        if (messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        messageDialog.show();
    }
}
