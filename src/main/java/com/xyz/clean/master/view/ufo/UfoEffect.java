/*
 * Declares a public class with no fields or methods.
 */
package com.xyz.clean.master.view.ufo;

public class UfoEffect {
}
