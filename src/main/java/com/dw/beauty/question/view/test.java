/*
 * Declares an empty public class with no members.
 */
package com.dw.beauty.question.view;

public class test {
}
