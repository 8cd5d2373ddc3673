package com.branoro.chat;

import com.branoro.start.AppDriver;

/**
 * AppDriver as the chat tests use it (its settling lets the main thread's clock run and hands a
 * closed screen's result to the one that asked, as AppDriver now does for every test).
 */
public class ChatDriver extends AppDriver {
}
