/*
 * Wraps the Play install referrer client built from the given context: startConnection relays the
 * library's setup and disconnect callbacks to the caller's StateListener, and getService reads the
 * current install referrer details and wraps them in a ReferrerService.
 */
package referrer;

import android.content.Context;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

/**
 * Hands the connection on to the Play install referrer library and reports its setup result.
 */
class ReferrerClientImpl extends ReferrerClient {
    private final InstallReferrerClient client;

    ReferrerClientImpl(Context context) {
        client = InstallReferrerClient.newBuilder(context).build();
    }

    @Override
    public void startConnection(@NonNull final StateListener listener) {
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // The library's response code is passed on unchanged.
                listener.onSetupFinished(responseCode);
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                listener.onServiceDisconnected();
            }
        });
    }

    @Override
    public ReferrerService getService() throws RemoteException {
        // A RemoteException from the service call is not caught here; it reaches the caller.
        return new ReferrerService(client.getInstallReferrer());
    }
}
