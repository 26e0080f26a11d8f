/*
 * Exposes the package's permission name as a compile-time string constant.
 */
package com.garlador.nordavik;

public final class Manifest { 
	
	public static final class permission {
		public static final String C2D_MESSAGE="com.garlador.nordavik.permission.C2D_MESSAGE";
	}
}
