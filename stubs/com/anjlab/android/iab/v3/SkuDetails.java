// Billing service stand-in: the details of a product in the store; the stand-in finds none.
package com.anjlab.android.iab.v3;

public class SkuDetails {
}
