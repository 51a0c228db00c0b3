/*
 * Declares an empty class with no fields or methods.
 */
package com.zalrirel.czar.mybike.util;

public class Noti {
}
