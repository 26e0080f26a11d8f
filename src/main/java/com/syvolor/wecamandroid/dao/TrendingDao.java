/*
 * Declares an empty data-access class with no fields or methods.
 */
package com.syvolor.wecamandroid.dao;

public class TrendingDao {

}
