/*
 * Adds nothing to ProductEntity; it only gives the same fields a separate type.
 */
package com.zenravik.entity;

public class ProductCommendEntity extends ProductEntity {

}
