package com.branoro.event

/**
 * 检测升级
 */
class CheckUpgradeEvent {}
