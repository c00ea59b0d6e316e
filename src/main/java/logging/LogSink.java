package logging;

/**
 * Something that takes plain log lines; {@link log.Logger} is the one the app uses.
 */
public interface LogSink {
    void log(String msg);
}
