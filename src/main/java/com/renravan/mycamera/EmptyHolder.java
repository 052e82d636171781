/*
 * Declares an empty final class with no fields or methods.
 */
package com.renravan.mycamera;

public final class EmptyHolder {
}
