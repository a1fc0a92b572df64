/*
 * Shows the raw scanned text passed in by ScanResultTask when no specific screen matches the
 * content.
 */
package com.zalrito.SYLATO_Phone.view.qrcode;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;

public class TextDisplayActivity extends BaseToolbarActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        Intent intent = getIntent();
        // The extra key must match the one ScanResultTask.openTextDisplay uses, which is this
        // class's simple name.
        String qrCode = intent.getStringExtra(TextDisplayActivity.class.getSimpleName());
        TextView qrCodeView = findViewById(R.id.qr_code_view_stub);
        qrCodeView.setText(qrCode);
    }
}
