/*
 * An empty type with no fields or methods; an instance carries no data.
 */
package com.milavel.north.bean;

public class SortVo {
}
