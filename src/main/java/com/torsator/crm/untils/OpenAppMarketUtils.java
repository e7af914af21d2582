/*
 * Declares a public class with no fields or methods.
 */
package com.torsator.crm.untils;

public class OpenAppMarketUtils {
}
