package app.core

/** One row of the audit log. */
class LogEntry(val timestamp: Long, val tag: String, val trace: String)
