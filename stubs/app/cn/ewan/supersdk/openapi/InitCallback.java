/*
 * Stand-in for the publisher's SDK (sign-in and billing; no registry serves it): the init callback.
 */
package cn.ewan.supersdk.openapi;

public interface InitCallback {
    void onInitSuccess(InitData initData);

    void onInitFailed(ErrorInfo errorInfo);
}
