/*
 * Single-method callback through which a payment password string is handed over.
 */
package com.example.yatu.quickcar;

/**
 * 支付密码输入监听
 */
public interface OnPassWordChageListener
{
    public void OnPassword(String psd);
}
