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
 * The web answers of the replacement server, parsed the way the app parses them where no loader
 * of its own stands between (SnsLoginFragment's login answer, a refused request, a bad cache).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerAnswerParsingTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** Job 53: the SMS code login's answer, the account list SnsLoginFragment logs in with; a wrong code is refused. */
    @Test
    public void phoneLoginAnswerParsesIntoTheAccount() throws Exception {
        assertTrue(server.get("/app/sms/send_code.php?mobile=13800000001").isSuccess());
        String code = server.get("/admin/sms?mobile=13800000001").getDataJson().getString("code");
        AppLoginListAccountResult wrong = AppBasicProResult.convertFromWebResult(new AppLoginListAccountResult(),
                server.get("/account.php?c=user_mobile&m=login&mobile=13800000001&sign=x" + code));
        assertFalse(AppBasicProResult.isNormal(wrong));
        assertEquals("wrong verification code", wrong.getMsg());

        AppLoginListAccountResult result = AppBasicProResult.convertFromWebResult(new AppLoginListAccountResult(),
                server.get("/account.php?c=user_mobile&m=login&mobile=13800000001&sign=" + code));
        assertTrue(AppBasicProResult.isNormal(result));
        assertEquals(1, result.getAppLoginListAccountModels().size());
        assertEquals("Ana", result.getAppLoginListAccountModels().get(0).getName());
        assertEquals("13800000001", result.getAppLoginListAccountModels().get(0).getMobile());
    }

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
