/*
 * Keeps two process-wide mutable ad flags, both starting false.
 */
package com.torlarex.girl.men.police.suit.photo.editor.config;

public class Config {
    public static boolean adEnabled = false;
    public static boolean interstitialShown = false;
}
