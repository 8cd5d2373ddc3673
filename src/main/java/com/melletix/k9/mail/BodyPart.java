/*
 * An abstract Part used as a body part; it adds no members of its own.
 */
package com.melletix.k9.mail;

public abstract class BodyPart implements Part {
}
