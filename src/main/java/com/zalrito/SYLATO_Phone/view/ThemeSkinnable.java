package com.zalrito.SYLATO_Phone.view;

/**
 * Empty interface: it adds only a type that can be checked, with no methods to implement.
 */
public interface ThemeSkinnable {
}
