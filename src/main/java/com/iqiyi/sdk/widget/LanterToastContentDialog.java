/*
 * Builds its whole UI in code: one TextView, padded 40 px per side, set as the content view, whose
 * own click listener dismisses the dialog.
 */
package com.iqiyi.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.sdk.service.aidl.LanternNewsModel;

/**
 * Shows one lantern message, its title as HTML above its content. A tap closes it.
 */
public class LanterToastContentDialog extends Dialog {

    public LanterToastContentDialog(Context context, int theme, LanternNewsModel model) {
        super(context, theme);
        TextView text = new TextView(context);
        text.setPadding(40, 40, 40, 40);
        // fromHtml turns the title's markup into styles, so "<b>a</b>" shows as a bold "a"; the
        // content follows as plain text after a newline.
        text.setText(TextUtils.concat(Html.fromHtml(model.title), "\n", model.content));
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(text);
    }
}
