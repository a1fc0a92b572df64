package com.zalrito.SYLATO_Phone.view.sns.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.http.WebServiceResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.ServerRule;

/** Job 53: SnsLoginFragment's two LoginTask calls, the SMS code and the login with it. */
@RunWith(RobolectricTestRunner.class)
public class LoginTaskTest {

    @Rule
    public ServerRule server = new ServerRule();

    private WebServiceResult run(LoginTask task) throws Exception {
        List<WebServiceResult> answers = new ArrayList<>();
        task.setListener(answers::add);
        task.execute();
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    @Test
    public void smsCodeThenLoginGivesTheAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginTask sms = new LoginTask(app, "get_sms_code_type");
        sms.setLoginParams("13800000002");
        assertTrue(run(sms).isSuccess());

        String code = server.get("/admin/sms?mobile=13800000002").getDataJson().getString("code");
        LoginTask login = new LoginTask(app, "login_phone_type");
        login.setSmsLoginParams("13800000002", code);
        WebServiceResult answer = run(login);
        assertTrue(answer.getMessage(), answer.isSuccess());
        assertEquals("Ben", answer.getDataJson().getJSONArray("user").getJSONObject(0).getString("name"));
    }
}
