/*
 * Holds one HttpClient, created when the class loads and returned through getInstance.
 */
package app.core;

/** The app's one HTTP client. */
public final class ClientHolder {

    private static final ClientHolder instance = new ClientHolder();

    public final HttpClient client = new HttpClient();

    public static ClientHolder getInstance() {
        return instance;
    }
}
