/*
 * Renders content as HTML in a titleless dialog whose window background is transparent, so only
 * the layout's own drawing shows. The views are looked up and wired in onCreate, so content and
 * the callback have to be given to the constructor before the dialog first shows.
 */
package com.ralvito.jingxuan.services.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralvito.jingxuan.services.R;

/**
 * Shows an agreement text; agreeing calls {@link OnAgreeProtocol#onAgree()}, both buttons close it.
 */
public class ProtocolDialog extends Dialog {

    private final String content;
    private final OnAgreeProtocol onAgreeProtocol;

    public ProtocolDialog(Context context, String content, OnAgreeProtocol onAgreeProtocol) {
        super(context);
        this.content = content;
        this.onAgreeProtocol = onAgreeProtocol;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to come before setContentView, because the platform rejects a window feature
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_protocol);
        if (getWindow() != null) {
            // Without this, the default dialog window background draws behind the layout.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        ((TextView) findViewById(R.id.tvProtocolContent)).setText(Html.fromHtml(content));
        findViewById(R.id.tvAgree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the callback already sees
                // it closing.
                dismiss();
                onAgreeProtocol.onAgree();
            }
        });
        findViewById(R.id.tvDisagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface OnAgreeProtocol {
        void onAgree();
    }
}
