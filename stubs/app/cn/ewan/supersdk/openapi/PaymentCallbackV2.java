/*
 * Stand-in for the publisher's SDK (sign-in and billing; no registry serves it): the payment callback.
 */
package cn.ewan.supersdk.openapi;

public interface PaymentCallbackV2 {
    void onPaymentCompleted();

    void onPaymentCanceled();

    void onPaymentFailed(ErrorInfo errorInfo);
}
