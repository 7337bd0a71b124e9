/*
 * Handles both buttons of the push-consent dialog. It stores the choice as Y or N and records that
 * the dialog was answered. It then closes the dialog, shows a centered toast with the shop name
 * and today's date, and forwards the click to the dialog's optional listener.
 */
package com.quavalio.powerapp.other_edenpark1.util;

import android.view.View;

import com.quavalio.powerapp.other_edenpark1.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class PushConsentClickListener implements View.OnClickListener {

    final PushConsentDialog owner;

    PushConsentClickListener(PushConsentDialog pushConsentDialog) {
        this.owner = pushConsentDialog;
    }

    @Override
    public void onClick(View v) {

        int btId = v.getId();

        // Stays empty if the view is neither button, so no Y or N is stored and the formatted
        // toast text is empty.
        String toastMsg = "";
        PrefHelper prefHelper = new PrefHelper(owner.context);
        if (btId == R.id.btn_agree) {
            prefHelper.putString("PREF_ALIM_VALUE", "Y");
            toastMsg = owner.context.getString(R.string.push_on_toast_msg) + "\n%s (%s)";
        } else if (btId == R.id.btn_cancel) {
            prefHelper.putString("PREF_ALIM_VALUE", "N");
            toastMsg = owner.context.getString(R.string.push_off_toast_msg) + "\n%s (%s)";
        }

        prefHelper.putBoolean("PREF_AGREE_DIALOG", true);
        owner.dialog.dismiss();
        String dateStr = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA).format(new Date());
        // Fills the two placeholders appended above: first the shop name from the config's extra
        // headers, then the date as year.month.day.
        toastMsg = String.format(toastMsg, AppConfig.getInstance().getExtraHeaders().get(AppConfig.shopNameKey), dateStr);

        AppUtils.showCenteredToast(owner.context, toastMsg);

        if (owner.clickListener != null) {
            owner.clickListener.onClick(v);
        }
    }

}
