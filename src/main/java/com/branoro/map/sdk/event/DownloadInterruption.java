package com.branoro.map.sdk.event;

/**
 * Posted when a download (app update or module) stops before it completes.
 */
public class DownloadInterruption {
}
