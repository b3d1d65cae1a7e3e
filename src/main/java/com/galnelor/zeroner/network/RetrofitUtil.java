/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.galnelor.zeroner.network;

public class RetrofitUtil {
}
