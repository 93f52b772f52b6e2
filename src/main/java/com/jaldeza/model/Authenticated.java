/*
 * Holds an access token and its token type as two public strings.
 */
package com.jaldeza.model;

public class Authenticated {
    public String access_token;
    public String token_type;
}
