/*
 * Stand-in for the publisher's SDK (sign-in and billing; no registry serves it): the exit callback.
 */
package cn.ewan.supersdk.openapi;

public interface ExitCallback {
    void onShowExitDialog();

    void onExitGame();
}
