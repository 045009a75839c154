/*
 * Holds this package's custom permission names as string constants, grouped under the nested
 * permission class.
 */
package com.weldatec.fastr2;

public final class Manifest {
	 
	    public static final class permission {
	        public static final String C2D_MESSAGE="com.weldatec.fastr2.permission.C2D_MESSAGE";
	        public static final String MAPS_RECEIVE="com.weldatec.fastr2.permission.MAPS_RECEIVE";	        
	    }
	
}
