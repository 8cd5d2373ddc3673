/*
 * Event carrying one mutable flag, isClose, for the welcome card.
 */
package com.branoro.event

class WelcomeWeexCardEvent(var isClose: Boolean)
