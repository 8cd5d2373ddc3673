package com.branoro.luckymoney.event;

/**
 * Asks the app to open the wallet.
 */
public class LmJumpEvent {
}
