/*
 * Lists the ROM families the push code distinguishes, with OTHER for everything else.
 */
package com.branoro.push;

public enum RomType {
    MIUI, EMUI, FLYME, OPPO, SMARTISAN, VIVO, QIKU, SAMSUNG, ZTE, HTC, OTHER;
}
