package com.branoro.event;

// APP从前台到后台的事件
public class AppBackgroudEvent {
}
