/*
 * Declares a package-private class with an empty body and no members.
 */
package org.github.sxmuray.security;

class Metrics$1 {}
