/*
 * Declares two enum constants, NOT_HANAFI and HANAFI, with no behavior.
 */
package prayertimes.namazramazan.wa9tusolat.utils;

public enum Madhab {
    NOT_HANAFI, HANAFI
}
