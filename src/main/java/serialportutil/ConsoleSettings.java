package serialportutil;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

// Console switches read by MultiOutputStream; callers may change them at any time.
class ConsoleSettings
{
    public static boolean REPLACE_CR_WITH_LFCR = false;
    public static boolean TIME_PREFIX = false;
    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("HH:mm:ss.SSS");

    public static String getTimePrefix()
    {
        return "[" + LocalTime.now().format(TIME_FORMAT) + "] ";
    }
}
