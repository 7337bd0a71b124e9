/*
 * Shows an untitled, non-cancelable dialog around a layout the caller supplies. That layout must
 * contain both push buttons plus the title and message text views. Each show() builds a fresh
 * Dialog, wires both buttons to one shared PushConsentClickListener, sets the window to 80% of the
 * screen width, and then displays it. The listener reads context, dialog and clickListener from
 * this object, so a click only works after show() has set the dialog field.
 */
package com.quavalio.powerapp.other_edenpark1.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quavalio.powerapp.other_edenpark1.R;

/**
 * 커스텀 다이얼로그
 * layout xml이 정의되어있어야 한다.
 */
public class PushConsentDialog {

    Dialog dialog;
    private View rootView;
    /** package-private: accessed by PushConsentClickListener. */
    Context context;
    /**
     * One instance serves both buttons; it tells them apart by view id.
     */
    private View.OnClickListener buttonListener = new PushConsentClickListener(this);
    /** package-private: accessed by PushConsentClickListener. */
    View.OnClickListener clickListener;

    public PushConsentDialog(Context context, View rootView) {
        this.rootView = rootView;
        this.context = context;
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void show() {
        setupDialog();
        dialog.show();
    }

    @SuppressLint("NewApi")
    private void setupDialog() {

        Button noBtn = (Button) rootView.findViewById(R.id.btn_cancel);
        Button okBtn = (Button) rootView.findViewById(R.id.btn_agree);
        TextView msgTitleView = (TextView) rootView.findViewById(R.id.push_dialog_title);
        TextView msgView = (TextView) rootView.findViewById(R.id.push_dialog_message);

        noBtn.setOnClickListener(buttonListener);
        okBtn.setOnClickListener(buttonListener);

        dialog = new Dialog(context);
        dialog.setCancelable(false); // back 버튼 사용을 막으려면, false, 아니면 true
        // With setCancelable(false) as well, the dialog closes only through a button, whose
        // listener dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(rootView);

        WindowManager manager = (WindowManager) context.getApplicationContext().getSystemService(Activity.WINDOW_SERVICE);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

        int msgWidth;
        Point size = new Point();
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB) {
            manager.getDefaultDisplay().getSize(size);
            // Example: a 1080-pixel-wide display gives a window width of 864 and a text width of
            // 691, because each cast truncates (864 × 0.8 = 691.2).
            params.width = (int) (size.x * 0.8);
            msgWidth = (int) (params.width * 0.8);
        }else {
            params.width = (int) (manager.getDefaultDisplay().getWidth() * 0.8);
            msgWidth = (int) (params.width * 0.8);
        }
        msgTitleView.setWidth(msgWidth);
        msgTitleView.setGravity(Gravity.CENTER_HORIZONTAL);
        msgView.setWidth(msgWidth);
        msgView.setGravity(Gravity.CENTER_HORIZONTAL);
        // The new width takes effect only once the changed attributes are written back to the
        // window.
        dialog.getWindow().setAttributes(params);
    }



}
