/*
 * Holds one ReferrerDetails and exposes only its install referrer string, read from the details on
 * each call.
 */
package referrer;

import com.android.installreferrer.api.ReferrerDetails;

/**
 * The referrer details of a connected ReferrerClient.
 */
public class ReferrerService {
    private final ReferrerDetails details;

    ReferrerService(ReferrerDetails details) {
        this.details = details;
    }

    public String getInstallReferrer() {
        return details.getInstallReferrer();
    }
}
