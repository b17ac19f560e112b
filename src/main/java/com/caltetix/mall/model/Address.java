/*
 * Empty model class for an address, with no fields or methods.
 */
package com.caltetix.mall.model;

public class Address {
}
