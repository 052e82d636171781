/*
 * Declares a package-private class with no fields or methods.
 */
package com.renravan.mycamera.gallery;

class EmptyGalleryStub {
}
