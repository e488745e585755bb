/*
 * Empty package-private class declaring no fields, constructors or methods.
 */
package com.drabera.silfalite.adapter;

class PlaceholderHolder {
}
