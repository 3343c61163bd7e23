// Stand-in for in-app billing, not the billing service: the outcome of one billing call.
package net.torrario.avg.billing_util;

public class IabResult {
    final boolean mSuccess;
    final String mMessage;

    public IabResult(boolean success, String message) {
        mSuccess = success;
        mMessage = message;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public boolean isFailure() {
        return !mSuccess;
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage;
    }
}
