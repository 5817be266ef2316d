/*
 * Unchecked exception with no message or cause, so catchers can tell what happened only from its
 * type.
 */
package com.lornetor.sxfw.model.exceptions;

public class SXSecureException extends RuntimeException{
	//---
	// Attributes
	//---
	
	private static final long serialVersionUID = 1L;

	//---
	// Constructors
	//---
	
	public SXSecureException(){
	}
	
	//---
	// Methods
	//---
}
