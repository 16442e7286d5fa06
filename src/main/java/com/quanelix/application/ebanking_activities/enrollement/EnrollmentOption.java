/*
 * Holds a fixed integer code with its display label, and can be copied from another option.
 */
package com.quanelix.application.ebanking_activities.enrollement;

public class EnrollmentOption {

    private int code;
    private String label;

    public EnrollmentOption(int code, String label)
    {
        this.code = code;
        this.label = label;
    }

    public int getCode()
    {
        return code;
    }

    public String getLabel()
    {
        return label;
    }

    /**
     * A null argument throws NullPointerException. The label String is shared, not duplicated.
     */
    public EnrollmentOption(EnrollmentOption option)
    {
        this.code = option.code;
        this.label = option.label;
    }
}
