package com.branoro.commonui.event;

/**
 * Posted when a web page asks for the wallet token; the answer comes as a WTokenEvent.
 */
public class WTokenStartEvent {
}
