/*
 * Maps numeric codes to the action strings of local broadcasts, so senders such as
 * ConnectivityCallback can pass a number.
 */
package app.core;

/**
 * The local broadcast actions by their codes.
 */
public final class BroadcastActions {
    /**
     * Private, so no instance exists and only the static lookup is used.
     */
    private BroadcastActions() {
    }

    /**
     * Codes without a case, such as 8 to 11, 14 and 17, throw instead of returning null, so a
     * sender with an unmapped code fails at once. Receivers must register these strings character
     * for character.
     */
    public static String forCode(int code) {
        switch (code) {
            case 1: return "ECAS-SHOW-WAIT";
            case 2: return "ECAS-SHOW-WARN";
            case 3: return "ECAS-SHOW_INFO";
            case 4: return "ECAS-SHOW_ERROR";
            case 5: return "ECAS-SHOW_ERROR_INDEFINITE";
            case 6: return "ECAS-SHOW-INDEFINITE";
            case 7: return "ECAS-HIDE-WAIT";
            case 12: return "ECAS-UPDATE-GUI";
            case 13: return "ECAS-NETWORK-UNREACHABLE";
            case 15: return "ECAS-CONNECTION-FAILED";
            case 16: return "ECAS-AUTH-REQUEST";
            case 18: return "ECAS-ENROLMENT-FAILED";
            case 19: return "ECAS-ENROLMENT-CONFIRMED";
            case 20: return "ECAS-ENROLMENT-CONFIRMATION-FAILED";
            case 21: return "ECAS-REDIRECT-AUTH-COMPLETED";
            case 22: return "ECAS-REDIRECT-AUTH-FAILED";
            case 23: return "ECAS-PENDING-AUTHENTICATION-REQUEST-RECEIVED";
            default: throw new IllegalArgumentException("Unknown broadcast code: " + code);
        }
    }
}
