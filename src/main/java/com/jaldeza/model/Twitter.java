/*
 * Gives a list of Tweet items a type of its own.
 */
package com.jaldeza.model;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class Twitter extends ArrayList<Tweet> {

	private static final long serialVersionUID = 1L;

}
