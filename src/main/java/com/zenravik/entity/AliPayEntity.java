/*
 * Empty Serializable type with no fields or methods of its own.
 */
package com.zenravik.entity;

import java.io.Serializable;

public class AliPayEntity implements Serializable {

}
