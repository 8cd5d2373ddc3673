package com.branoro.event;

/**
 * Posted (sticky) when the list of file servers has been loaded from the IM server.
 */
public class MucServerListOkEvent {
}
