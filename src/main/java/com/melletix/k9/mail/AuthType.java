/*
 * Authentication methods; PLAIN is the only value.
 */
package com.melletix.k9.mail;

public enum AuthType {
    PLAIN
}
