/*
 * Declares three enum constants, with no fields or methods.
 */
package prayertimes.namazramazan.wa9tusolat.utils;

public enum HighLatitudeRule {

    MIDDLE_OF_THE_NIGHT,
    SEVENTH,
    ANGLE_BASED
}
