/*
 * Stand-in for the operator's purchase service, which cannot be had here. It answers unpaid
 * (ScreenListener.onCancel); only a test's own call to setPaid(true) makes it answer paid
 * (onConfirm).
 */
package billing;

import unnamed.ScreenListener;

public final class OperatorBilling {
    private static boolean paid;

    public static void setPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    public static void purchase(ScreenListener listener) {
        if (paid) {
            listener.onConfirm();
        } else {
            listener.onCancel();
        }
    }
}
