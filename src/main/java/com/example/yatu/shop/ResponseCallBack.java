/*
 * Single-method callback that receives a response object and an integer argument.
 */
package com.example.yatu.shop;

public interface ResponseCallBack {
    public void handleResponse(Object o, int arg);
}
