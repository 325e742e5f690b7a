/*
 * Holder for three int values, nominal, extended and regulatory, which the single constructor sets
 * together and the setters change one at a time.
 */
package com.obrovik.usdk.bean;

public class RegulatoryTimers {
    private int nominal;
    private int extended;
    private int regulatory;

    /**
     * With no no-arg constructor, every instance must be built with all three values. Arguments
     * are stored in declaration order, and no range or ordering among them is checked.
     */
    public RegulatoryTimers(int nominal, int extended, int regulatory) {
        this.nominal = nominal;
        this.extended = extended;
        this.regulatory = regulatory;
    }

    public int getExtended() {
        return extended;
    }

    public int getNominal() {
        return nominal;
    }

    public int getRegulatory() {
        return regulatory;
    }

    public void setExtended(int extended) {
        this.extended = extended;
    }

    public void setNominal(int nominal) {
        this.nominal = nominal;
    }

    public void setRegulatory(int regulatory) {
        this.regulatory = regulatory;
    }
}
