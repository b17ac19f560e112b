/*
 * An ArrayList with nothing added, usable anywhere an ArrayList is expected.
 */
package com.caltetix.mall.base;

import java.util.ArrayList;

public class CommonList<T> extends ArrayList<T> {
}
