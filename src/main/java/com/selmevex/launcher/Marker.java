/*
 * Empty interface; implementing types gain no methods from it.
 */
package com.selmevex.launcher;

public interface Marker {
}
