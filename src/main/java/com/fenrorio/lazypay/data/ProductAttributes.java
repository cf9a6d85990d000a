package com.fenrorio.lazypay.data;

/**
 * Model class for the "attributes" of a product and of a SKU
 */
public class ProductAttributes {
}
