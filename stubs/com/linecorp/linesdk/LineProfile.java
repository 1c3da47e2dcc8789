// Stand-in for the LINE SDK's LineProfile.
package com.linecorp.linesdk;

/**
 * The LINE SDK's profile also holds a display name and picture.
 */
public class LineProfile {
    private final String userId;

    public LineProfile(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
