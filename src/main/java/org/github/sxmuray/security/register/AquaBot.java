/*
 * Declares a public class in the register subpackage with an empty body.
 */
package org.github.sxmuray.security.register;

public class AquaBot {}
