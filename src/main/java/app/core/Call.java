/*
 * A Runnable that renames the running thread to a formatted name while execute() runs.
 */
package app.core;

import java.util.Locale;

/** A Runnable that names its thread while it runs; subclasses do the work in execute(). */
public abstract class Call implements Runnable {

    public final String name;

    public Call(String format, Object... args) {
        // Locale.US keeps numbers in the name the same on every device locale.
        this.name = String.format(Locale.US, format, args);
    }

    @Override
    public final void run() {
        String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName(name);
        try {
            execute();
        } finally {
            // The old name is restored even when execute throws.
            Thread.currentThread().setName(oldName);
        }
    }

    public abstract void execute();
}
