/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.quavalio.powerapp.other_edenpark1.util;

class EmptyHolder {
}
