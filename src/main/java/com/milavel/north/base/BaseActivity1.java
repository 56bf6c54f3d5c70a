package com.milavel.north.base;

/** Base of the reader screens; same template as BaseActivity. */
public class BaseActivity1 extends BaseActivity {
}
