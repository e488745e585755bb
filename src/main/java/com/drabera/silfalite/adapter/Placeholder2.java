/*
 * An empty class with no fields or methods.
 */
package com.drabera.silfalite.adapter;

class Placeholder2 {}
