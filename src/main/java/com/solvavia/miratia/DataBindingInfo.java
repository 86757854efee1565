/*
 * Empty class that declares no fields or methods.
 */
package com.solvavia.miratia;

public class DataBindingInfo {
}
