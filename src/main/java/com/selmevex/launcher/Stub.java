/*
 * Empty final class with no fields or methods, and it cannot be subclassed.
 */
package com.selmevex.launcher;

public final class Stub {
}
