package com.zalrito.SYLATO_Phone.model.appresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppCommonApiResult;



import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.ServerRule;

/**
 * The app's result parsing on its error paths: a request the server refuses, and a stored answer
 * that no longer parses (SnsApi's cached common API).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerAnswerParsingTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** A refused request keeps the default object, marked not normal, with the server's message; bad JSON likewise. */
    @Test
    public void failuresLeaveTheDefaultResultNotNormal() throws Exception {
        AppFlockResult empty = new AppFlockResult();
        AppFlockResult refused = AppBasicProResult.convertFromWebResult(empty, server.get("/flock.php?app_id=999"));
        assertSame(empty, refused);
        assertFalse(AppBasicProResult.isNormal(refused));
        assertEquals("-1", refused.getState());
        assertEquals("no such channel", refused.getMsg());

        AppCommonApiResult cached = new AppCommonApiResult();
        AppCommonApiResult broken = AppBasicProResult.convertFromJsonString(cached, "{\"skey\": [");
        assertSame(cached, broken);
        assertFalse(AppBasicProResult.isNormal(broken));
    }
}
