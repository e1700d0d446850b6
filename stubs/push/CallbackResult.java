// Stand-in for the push SDK (not here): the answer to a permission request.
package push;

public class CallbackResult {
    public final boolean granted;

    CallbackResult(boolean granted) {
        this.granted = granted;
    }
}
