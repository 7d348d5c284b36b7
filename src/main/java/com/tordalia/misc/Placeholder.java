/*
 * Declares an empty final class with no members or behavior.
 */
package com.tordalia.misc;

public final class Placeholder {

}
