package app.core;

import java.util.logging.Logger;

/**
 * Holds a logging constant.
 */
public final class LogConstants {

    /**
     * The active log level.
     */
    public static final int LOG_LEVEL;

    static{
        // Set once in this static block and never changed afterwards.
        LOG_LEVEL = 0;

        Logger.getLogger(LogConstants.class.getName());
    }

}
