/*
 * One option of three text fields, name, charge and send, stored and returned unchanged with no
 * parsing.
 */
package bean;

public class ChargeBean {
    private String name;
    private String charge;
    private String send;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public String getSend() {
        return send;
    }

    public void setSend(String send) {
        this.send = send;
    }
}
