// Stand-in for the iOS-style dialog library: a plain Dialog listing text items and a 取消 item, built in code.
package zhangphil.iosdialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionSheetDialog {
    private final Dialog dialog;
    private final LinearLayout items;

    public ActionSheetDialog(Context context) {
        dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        root.addView(items);
        TextView cancel = AlertDialog.text(root, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        cancel.setText("取消");
        cancel.setOnClickListener(v -> dialog.cancel());
        dialog.setContentView(root);
    }

    /**
     * Here builder() only returns this, since the constructor already built every view, whereas
     * the library creates its dialog in builder(), which must be called first.
     */
    public ActionSheetDialog builder() {
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /** Runs when the sheet is cancelled: the 取消 item, back, or a touch outside. */
    public ActionSheetDialog setOnCanceled(Runnable onCanceled) {
        dialog.setOnCancelListener(d -> onCanceled.run());
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, OnSheetItemClickListener listener) {
        int which = items.getChildCount() + 1;
        TextView item = AlertDialog.text(items, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        item.setText(text);
        item.setTextColor(color.color);
        item.setOnClickListener(v -> {
            listener.onClick(which);
            dialog.dismiss();
        });
        return this;
    }

    public void show() {
        dialog.show();
    }

    public enum SheetItemColor {
        Blue(0xFF037BFF);

        final int color;

        SheetItemColor(int color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }
}
