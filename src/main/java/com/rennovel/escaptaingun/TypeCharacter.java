/*
 * Names the three character kinds; LoadInfo uses these constant names as JSON section keys.
 */
package com.rennovel.escaptaingun;

public enum TypeCharacter {
	PI, PO, CHI;
}
