/*
 * Callbacks for a connection: one for setup completion with a response code, one for
 * disconnection.
 */
package referrer;

public interface StateListener {

    void onServiceDisconnected();

    void onSetupFinished(int responseCode);
}
