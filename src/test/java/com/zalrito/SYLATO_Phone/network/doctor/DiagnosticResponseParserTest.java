package com.zalrito.SYLATO_Phone.network.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.http.WebServiceResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** DiagnosticTask reads the report upload's answer and shows its text with \\uXXXX escapes undone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DiagnosticResponseParserTest {

    @Test
    public void uploadAnswerNeedsAnIntegerStat() {
        // A stat of 1 counts as success, with msg as the message. A stat with no msg gives an
        // empty message. A missing or non-integer stat, or a body that is not JSON, gives null.
        WebServiceResult ok = DiagnosticResponseParser.parse("{\"stat\":1,\"msg\":\"saved\"}");
        assertTrue(ok.isSuccess());
        assertEquals("saved", ok.getMessage());
        assertEquals("", DiagnosticResponseParser.parse("{\"stat\":-1}").getMessage());
        assertNull(DiagnosticResponseParser.parse("{\"msg\":\"saved\"}"));
        assertNull(DiagnosticResponseParser.parse("{\"stat\":\"x\"}"));
        assertNull(DiagnosticResponseParser.parse("<html>502</html>"));
    }

    @Test
    public void unicodeEscapesInTheAnswerAreShownAsText() {
        assertEquals("{\"msg\":\"\u4e0a\u4f20\u6210\u529f \u4e0a\"}",
                DiagnosticResponseParser.unescapeUnicode("{\"msg\":\"\\u4e0a\\u4f20\\u6210\\u529f \\u4e0a\"}"));
        assertEquals("plain \\u12 text", DiagnosticResponseParser.unescapeUnicode("plain \\u12 text"));
    }
}
