/*
 * Plain mutable holder for a social login request: app id, user id, token, bound accounts and
 * action.
 */
package app.login;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SocialLoginInfo {

    public String appId;
    public String uid;
    public String token;
    public List<Map<String, String>> bindAccounts = new ArrayList<>();
    public String action;
}
