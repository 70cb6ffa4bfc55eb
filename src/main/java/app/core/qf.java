package app.core;

/** The JSON writer as StringSerializer sees it: b writes a quoted string. */
public interface qf {
    void write(String text);

    void b(String text);
}
