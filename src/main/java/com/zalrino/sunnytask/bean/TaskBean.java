/*
 * Declares an empty type with no fields or methods.
 */
package com.zalrino.sunnytask.bean;

public class TaskBean {
}
