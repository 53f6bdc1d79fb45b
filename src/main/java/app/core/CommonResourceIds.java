/*
 * Holds one generated resource id, assigned once in a static block.
 */
package app.core;

public final class CommonResourceIds {

    static {
        common_google_play_services_unknown_issue = 2131820692;
    }


    public static final int common_google_play_services_unknown_issue;

}
