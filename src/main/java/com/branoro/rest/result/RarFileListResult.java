package com.branoro.rest.result;

/**
 * The document server's list of an archive's entries.
 */
public class RarFileListResult {
}
