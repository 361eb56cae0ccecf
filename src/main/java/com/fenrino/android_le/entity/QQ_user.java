/*
 * Declares an empty public class with no fields or methods.
 */
package com.fenrino.android_le.entity;

public class  QQ_user  {
}
