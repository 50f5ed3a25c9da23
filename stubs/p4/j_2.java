/*
 * Stand-in for Play Games services' Player of the client API (under its shrunk name p4.j_2):
 * h() is the display name, taken from the signed-in account.
 */
package p4;

public final class j_2 {
    private final String displayName;

    j_2(String displayName) {
        this.displayName = displayName;
    }

    /**
     * getDisplayName
     */
    public String h() {
        return displayName;
    }
}
