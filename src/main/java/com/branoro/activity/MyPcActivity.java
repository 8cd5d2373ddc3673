package com.branoro.activity;

/**
 * The settings of the chat with one's own computer: those of a chat (pin, clear, history).
 */
public class MyPcActivity extends ChatSettingActivity {
}
