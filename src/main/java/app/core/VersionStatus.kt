/*
 * Three outcomes of the version check, including failure to reach one.
 */
package app.core

/** The service's verdict on this app version. */
enum class VersionStatus {
    OK,
    UPGRADE_REQUIRED,
    UNABLE_TO_DETECT
}
