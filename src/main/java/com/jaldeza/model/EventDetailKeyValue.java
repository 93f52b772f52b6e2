/*
 * Holds one event detail as a key name, a value name and a value.
 */
package com.jaldeza.model;

public class EventDetailKeyValue {

    public String keyName;
    public String valueName;
    public String value;
}
