package com.branoro.rest.result;

/**
 * One server of the configuration the MUC server hands out.
 */
public class MucServerResult {
}
