/*
 * Callback contract for login results, login-state changes and reporting the login type.
 */
package app.login;

public interface LoginCallback {
    void onLoginResult(int ssoType, int resultCode, int requestCode, String uid, String token);

    void onLoginStateChanged(boolean isLoggedIn);

    String getLoginType();
}
