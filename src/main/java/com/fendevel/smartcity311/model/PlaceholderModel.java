/*
 * Declares an empty final class with no fields or methods.
 */
package com.fendevel.smartcity311.model;

public final class PlaceholderModel {
}
