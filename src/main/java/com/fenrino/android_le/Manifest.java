/*
 * Holds the JPush custom message permission name as a constant.
 */
package com.fenrino.android_le;

public final class Manifest {
  
    public static final class permission {
		public static final String JPUSH_MESSAGE = "com.fenrino.android_le.permission.JPUSH_MESSAGE";
		
	} 
}
