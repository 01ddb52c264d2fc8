/*
 * Stand-in for the publisher's SDK (sign-in and billing; no registry serves it): the login callback, which
 * also hears of logouts and account switches.
 */
package cn.ewan.supersdk.openapi;

public interface LoginCallbackV2 {
    void onLoginSuccess(UserData userData);

    void onLoginFailed(ErrorInfo errorInfo);

    void onLoginCancel();

    void onLogout();

    void onSwitchAccountSuccess(UserData userInfo);
}
