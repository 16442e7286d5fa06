/*
 * Declares an empty final class with no members; it cannot be subclassed.
 */
package com.quanelix.application.ebanking_activities.enrollement;

public final class ReservedEnrollmentOne {


}
