package com.branoro.type;

/**
 * What the wallet is paying for: lucky money or a canteen card top-up.
 */
public enum PayChannelType {
    LM, Ecard
}
