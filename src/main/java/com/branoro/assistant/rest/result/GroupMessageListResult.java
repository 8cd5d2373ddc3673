package com.branoro.assistant.rest.result;

/**
 * A page of the assistant's sent texts, as its screen keeps the current one.
 */
public class GroupMessageListResult {
}
