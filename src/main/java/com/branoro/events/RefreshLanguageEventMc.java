package com.branoro.events;

// 切换语言的事件
public class RefreshLanguageEventMc extends McBaseEvent {
}
