package com.rennovel.escaptaingun;

/**
 * Marks the classes that are read through reflection or Json, so that an obfuscator keeps their
 * names.
 */
public interface ProguardInterface {
}
