/*
 * Declares a public class with no fields, written constructors or methods.
 */
package com.taldera.atak.plugin;

public class DataBindingTriggerClass {

}
