/*
 * Abstract client built through a builder. newBuilder wraps a Context, and build throws
 * IllegalArgumentException for a null Context or otherwise returns a ReferrerClientImpl.
 * Implementations connect through startConnection, reporting to a StateListener, and expose a
 * ReferrerService through getService, which may throw RemoteException.
 */
package referrer;

import android.content.Context;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

public abstract class ReferrerClient {
    @UiThread
    public static Builder newBuilder(@NonNull Context context) {
        return new Builder(context);
    }

    @UiThread
    public abstract void startConnection(@NonNull StateListener listener);

    @UiThread
    public abstract ReferrerService getService() throws RemoteException;

    public static final class Builder {
        private final Context context;

        @UiThread
        public ReferrerClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            } else {
                return new ReferrerClientImpl(context);
            }
        }

        private Builder(Context context) {
            this.context = context;
        }
    }
}
