// Billing service stand-in: the details of a purchase; the stand-in never makes one.
package com.anjlab.android.iab.v3;

public class PurchaseInfo {
}
