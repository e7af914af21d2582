/*
 * An empty class with no fields or methods, so it carries no data.
 */
package com.torsator.crm.aiTask.model;

public class AitaskPhoneListBean {
}
