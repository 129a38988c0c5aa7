/*
 * Read-only row with a name, pttype and status, all Strings that only reflection can set since
 * there are no setters.
 */
package bean;

public class Runbean {
    private String name;
    private String pttype;
    private String status;

    public String getName() {
        return name;
    }

    public String getPttype() {
        return pttype;
    }

    public String getStatus() {
        return status;
    }
}
