package com.example.yatu.mode;

/**
 * 抽奖产品model
 */
public class Zc_Cp_ChoujiangModel {
}
