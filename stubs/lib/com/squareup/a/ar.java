package com.squareup.a;

/**
 * Stand-in for the obfuscated Picasso.LoadedFrom (ar), same constants as the real one.
 */
public enum ar {
    MEMORY, DISK, NETWORK
}
