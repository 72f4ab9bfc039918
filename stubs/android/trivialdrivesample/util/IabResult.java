// Part of the billing stand-in (see IabHelper): a billing response code, 0 being success.
package android.trivialdrivesample.util;

public class IabResult {

    private final int response;

    public IabResult(int response) {
        this.response = response;
    }

    public int getResponse() {
        return response;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
