/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package prayertimes.namazramazan.wa9tusolat.adapters;

class SpacerItem {
}
