/*
 * Stores an id and a text value as given, with no checks; unset values read as null.
 */
package bean;

/**
 * One search-history row (dbclass.NotesService / CityService).
 */
public class NotesBean {
    private String id;
    private String concet;

    public void setId(String id) {
        this.id = id;
    }

    public String getConcet() {
        return concet;
    }

    public void setConcet(String concet) {
        this.concet = concet;
    }
}
