/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.drabera.silfalite.adapter;

class Placeholder {

}
