/*
 * Movement patterns: curve and straight, each with a target variant, plus ZICZAC.
 */
package com.rennovel.escaptaingun;

public enum MovementEnum {
	CURVE,CURVE_TARGET,STRAIGHT,STRAIGHT_TARGET,ZICZAC;
}
