/*
 * Declares an empty type with no fields or methods beyond those it inherits from Object.
 */
package com.calbedor.bndq.bean;

public class ExecuteProjectBean {
}
