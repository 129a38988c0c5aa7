package com.marquee;

/**
 * An item of the home page notice marquee. MainActivity only declares a list of these.
 */
public class Marquee {
}
