/*
 * Reuses ProductEntity unchanged, marking it Serializable with a fixed serialVersionUID of 1.
 */
package com.zenravik.entity;

import java.io.Serializable;

public class ProductSpecialPriceEntity extends ProductEntity implements Serializable {

    private static final long serialVersionUID = 1L;

}
