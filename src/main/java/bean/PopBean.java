/*
 * Selectable list row holding code2, a name and a checked flag; only checked has a setter, so
 * code2 and name can be filled only by reflection, such as JSON parsing.
 */
package bean;

public class PopBean {
    private String code2;
    private String name;
    private boolean checked;

    public String getCode2() {
        return code2;
    }

    public String getName() {
        return name;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
