/*
 * Empty BaseActivity subclass that adds no behavior of its own.
 */
package com.example.yatu.shop;

import com.example.yatu.ui.BaseActivity;

public class ShopGoodsXq extends BaseActivity {

}
