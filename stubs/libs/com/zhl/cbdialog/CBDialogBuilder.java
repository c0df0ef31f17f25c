// Stand-in for CBDialog (com.zhl.cbdialog): only the members this app calls.
package com.zhl.cbdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds a plain Dialog: icon, optional title, message, and a confirm button with an optional
 * cancel button.
 */
public class CBDialogBuilder {

    public static final int DIALOG_STYLE_NORMAL = 0;
    public static final int DIALOG_ANIM_NORMAL = 0;

    private final Context context;
    private final float widthCoefficient;
    private boolean cancelable = true;
    private boolean showCancelButton;
    private int iconResId;
    private Object title;
    private Object message;
    private int messageGravity = Gravity.CENTER;
    private Object confirmText = "确定";
    private Object cancelText = "取消";
    private boolean isDismiss = true;
    private onDialogbtnClickListener listener;

    /**
     * layoutStyle is ignored in this stub, unlike CBDialog, which picks its dialog layout from it.
     */
    public CBDialogBuilder(Context context, int layoutStyle, float widthcoefficient) {
        this.context = context;
        this.widthCoefficient = widthcoefficient;
    }

    public interface onDialogbtnClickListener {
        int BUTTON_CONFIRM = 0;
        int BUTTON_CANCEL = 1;

        void onDialogbtnClick(Context context, Dialog dialog, int whichBtn);
    }

    public CBDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public CBDialogBuilder showCancelButton(boolean show) {
        showCancelButton = show;
        return this;
    }

    public CBDialogBuilder setCustomIcon(int resId) {
        iconResId = resId;
        return this;
    }

    public CBDialogBuilder setTitle(Object title) {
        this.title = title;
        return this;
    }

    public CBDialogBuilder setMessage(Object message) {
        this.message = message;
        return this;
    }

    public CBDialogBuilder setMessageGravity(int gravity) {
        messageGravity = gravity;
        return this;
    }

    public CBDialogBuilder setConfirmButtonText(Object text) {
        confirmText = text;
        return this;
    }

    public CBDialogBuilder setCancelButtonText(Object text) {
        cancelText = text;
        return this;
    }

    /**
     * The animation is ignored in this stub, unlike CBDialog, which applies it to the dialog
     * window.
     */
    public CBDialogBuilder setDialogAnimation(int animation) {
        return this;
    }

    public CBDialogBuilder setButtonClickListener(boolean isDismiss, onDialogbtnClickListener listener) {
        this.isDismiss = isDismiss;
        this.listener = listener;
        return this;
    }

    public Dialog create() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(cancelable);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        if (iconResId != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconResId);
            root.addView(icon);
        }
        if (title != null) {
            root.addView(textView(title, Gravity.CENTER));
        }
        root.addView(textView(message, messageGravity));

        LinearLayout buttons = new LinearLayout(context);
        if (showCancelButton) {
            buttons.addView(button(cancelText, dialog, onDialogbtnClickListener.BUTTON_CANCEL));
        }
        buttons.addView(button(confirmText, dialog, onDialogbtnClickListener.BUTTON_CONFIRM));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(root);
        dialog.getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * widthCoefficient),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    /** Text may be a CharSequence or a string resource id. */
    private CharSequence text(Object text) {
        return text instanceof Integer ? context.getText((Integer) text) : String.valueOf(text);
    }

    private TextView textView(Object text, int gravity) {
        TextView view = new TextView(context);
        view.setText(text(text));
        view.setGravity(gravity);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private Button button(Object text, final Dialog dialog, final int which) {
        Button button = new Button(context);
        button.setText(text(text));
        button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDismiss) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onDialogbtnClick(context, dialog, which);
                }
            }
        });
        return button;
    }
}
