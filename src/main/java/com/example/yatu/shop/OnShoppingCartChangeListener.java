/*
 * Callback contract through which a shopping cart reports changes: refreshed display text and
 * amount, an added insurance charge, whether everything is selected, and the goods array plus
 * extra, invoice and insurance JSON objects for an order.
 */
package com.example.yatu.shop;

import org.json.JSONArray;
import org.json.JSONObject;

public interface OnShoppingCartChangeListener {
    // 刷新界面
    public void onDataChange(String text, String jg);

    // 添加保险服务
    public void onAddBaoXian(double totalgrice);

    // 选择或取消一个分组
    public void onSelectItem(boolean isAllChoiced);

    // 参数一：用于存储商品ID放到一个JSONArray，给放入下单接口中，参数1：$goods_list = array(0=>array("car_id"=>xx,"goods_id"=>xx,"number"=>xx),1=> array("car_id"=>xx,"goods_id"=>xx,"number"=>xx))
    // 参数二：是店铺ID，参数三：保险费用，参数四：店铺索引值,用于计算选中店铺的商品费用
    public void onPutArrayListGet(JSONArray putArrGoodsLis, JSONObject extrasObject, JSONObject fpObject, JSONObject BxObject, int ifcart);
}
