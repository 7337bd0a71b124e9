/*
 * Declares an empty package-private class with no members.
 */
package com.quavalio.powerapp.other_edenpark1;

class EmptyHolder {
}
