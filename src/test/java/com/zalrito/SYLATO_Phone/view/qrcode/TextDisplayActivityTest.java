package com.zalrito.SYLATO_Phone.view.qrcode;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import cn.zalrito.future.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 74: a scanned QR code that is plain text is shown as text (the extra ScanResultTask puts). */
@RunWith(RobolectricTestRunner.class)
public class TextDisplayActivityTest {

    @Test
    public void scannedTextIsShown() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextDisplayActivity.class)
                .putExtra(TextDisplayActivity.class.getSimpleName(), "WIFI:S:library;T:WPA;;");
        TextDisplayActivity screen = Robolectric.buildActivity(TextDisplayActivity.class, intent).setup().get();
        assertEquals("WIFI:S:library;T:WPA;;", ((TextView) screen.findViewById(R.id.qr_code_view_stub)).getText().toString());
    }
}
