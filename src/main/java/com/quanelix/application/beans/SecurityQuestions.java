/*
 * Holds three Question2 slots that a caller fills through setters; nothing here parses or checks
 * them, so any slot is null until set. getCivilStatus and getNumberOfChildren read slots 1 and 3,
 * and no alias reads question2.
 */
package com.quanelix.application.beans;

import java.io.Serializable;

public class SecurityQuestions implements Serializable {
    private Question2 question3;
    private Question2 question1;
    private Question2 question2;

    public Question2 getQuestion3() {
        return question3;
    }

    public Question2 getQuestion1() {
        return question1;
    }

    public Question2 getQuestion2() {
        return question2;
    }

    public void setQuestion3(Question2 question3) {
        this.question3 = question3;
    }

    public void setQuestion1(Question2 question1) {
        this.question1 = question1;
    }

    public void setQuestion2(Question2 question2) {
        this.question2 = question2;
    }

    /** Marital status, which KycLoadTask stores as question1. */
    public Question2 getCivilStatus() {
        return question1;
    }

    /** Number of children, which KycLoadTask stores as question3. */
    public Question2 getNumberOfChildren() {
        return question3;
    }
}
