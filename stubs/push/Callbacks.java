// Stand-in for the push SDK (not here): wraps the code that takes a permission request's answer.
package push;

public class Callbacks {
    public interface ResultHandler {
        void onResult(CallbackResult result);
    }

    private final ResultHandler handler;

    private Callbacks(ResultHandler handler) {
        this.handler = handler;
    }

    public static Callbacks of(ResultHandler handler) {
        return new Callbacks(handler);
    }

    void onResult(CallbackResult result) {
        handler.onResult(result);
    }
}
