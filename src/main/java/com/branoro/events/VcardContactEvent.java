package com.branoro.events;

/**
 * The user asked to save the shown card's number to the phone's contacts.
 */
public class VcardContactEvent {
}
