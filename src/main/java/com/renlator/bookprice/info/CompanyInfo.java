/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.renlator.bookprice.info;

public class CompanyInfo {
}
