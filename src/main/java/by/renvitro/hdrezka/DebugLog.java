package by.renvitro.hdrezka;

import by.renvitro.parser.Logger;

/**
 * The log that every HdRezkaApi call writes to; hands on to the Kotlin Logger.
 */
public class DebugLog {

    public static void log(Object message) {
        Logger.INSTANCE.lol(message);
    }

    public static void logRequest(String tag, String url) {
        Logger.INSTANCE.lol(tag, url);
    }
}
