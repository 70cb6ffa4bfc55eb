package app.core;

public final class CallbackAdapter implements Callback {

    public final String name;
    public final ResultDispatcher.Listener listener;

    public CallbackAdapter(String name, ResultDispatcher.Listener listener) {
        this.name = name;
        this.listener = listener;
    }

    @Override
    public void notifyDone() {
        if (listener != null) {
            // Throws ClassCastException unless the listener is also a ResultCallback. onResult
            // always receives null.
            ResultCallback callback = (ResultCallback)listener;
            callback.onResult(null);
        }
    }
}
