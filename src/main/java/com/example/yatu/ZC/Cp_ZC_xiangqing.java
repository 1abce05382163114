/*
 * Shows one crowdfunding category screen: a banner pager of pictures, a rolling line of winner
 * text, a row of four shortcut tiles and a grid of goods that the user can re-order. onCreate
 * reads the title, a request string and gc_id from the Intent, builds the views and tiles, then
 * starts two background requests. The first request fills the banner from its "info" array. The
 * second fills the shared list field from "goodlist", keeping only goods whose gc_id matches. The
 * sort buttons, grid clicks and getList all work on that one list field, and tag records whether a
 * sort has been chosen. Two timers run alongside: a thread that posts message 199 to roll the
 * text, and mBannerSwitchTask on mHandler, which is posted in onResume and on idle scrolls and
 * removed in onPause and during drags.
 */
package com.example.yatu.ZC;

import View.AutoVerticalScrollTextView;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralronia.android.widget.GCViewPager;
import com.ralronia.android.widget.NoGridView;
import com.example.yatu.Constants;
import com.example.yatu.HttpProxy;
import com.example.yatu.R;
import com.example.yatu.adapter.GoodBannerAdapter;
import com.example.yatu.adapter.Zc_CpAdapter;
import com.example.yatu.mode.ZC_cp_model;
import com.example.yatu.ui.BaseActivity;
import com.example.yatu.ui.GCAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Cp_ZC_xiangqing extends BaseActivity implements GCViewPager.OnPageChangeListener, View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

    private ImageView img;
    private TextView txt;
    private AutoVerticalScrollTextView verticalScrollTV;
    private GCViewPager viewPager;
    private RadioGroup layoutPoints;
    private ImageView img_cp;
    private RadioGroup paixuGroup;
    private NoGridView gridView;
    private Zc_CpAdapter adapter;
    private ArrayList<ZC_cp_model> list;
    private int tag;
    private String title;
    private String gc_id;
    private String requestTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wsh_zc_cq);
        title = getIntent().getStringExtra("title");
        setPageTitle(title);
        // The "url1" extra is the full request string for the banner; AsynLoginTask sends it
        // unchanged.
        requestTag = getIntent().getStringExtra("url1");
        gc_id=getIntent().getStringExtra("gc_id");
        setPageBackButtonEvent(null);
        initView();
        // tag 1 means the grid is in its first, unsorted state; a result that arrives after the
        // user has picked a sort is shown in that sort.
        tag = 1;
        disposeSubBlockLayouts();
        new AsynLoginTask().execute();
        new AsynLoginTask1().execute();

    }

    /**
     * Builds a new Zc_CpAdapter on each call and sets the click listener again, so a re-sorted
     * list reaches the screen by replacing the adapter rather than by updating the old one.
     */
    private void setadapterlist(ArrayList<ZC_cp_model> data) {
        adapter = new Zc_CpAdapter(data, this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    /**
     * Passes a fixed count of 4, so disposeServiceLayout reads four entries of
     * Constants.cqsevertiles and looks up drawables zc_cp_xq1 to zc_cp_xq4.
     */
    private void disposeSubBlockLayouts() {
        disposeServiceLayout(4);
    }

    private void initView() {
        viewPager = (GCViewPager) findViewById(R.id.good_content_viewpager);
        viewPager.setOnPageChangeListener(this);
        layoutPoints = (RadioGroup) findViewById(R.id.good_content_group_point);
        img = (ImageView) findViewById(R.id.cp_img1);
        img_cp = (ImageView) findViewById(R.id.cp_img2);
        paixuGroup = (RadioGroup) findViewById(R.id.paixu);
        paixuGroup.setOnCheckedChangeListener(this);
        txt = (TextView) findViewById(R.id.cp_tx1);
        gridView = (NoGridView) findViewById(R.id.gridview);

        verticalScrollTV = (AutoVerticalScrollTextView) findViewById(R.id.textview_auto_roll);
        // The first message is shown at once; the handler moves on from index 0 as number grows.
        verticalScrollTV.setText(strings[0]);
        // This thread posts message 199 every three seconds while isRunning is true; onDestroy
        // sets it to false.
        new Thread() {
            public void run() {
                while (isRunning) {
                    try {
                        Thread.sleep(3 * 1000);
                    } catch (InterruptedException e) {
                    }
                    handler.sendEmptyMessage(199);
                }
            }
        }.start();

    }

    /**
     * The handler shows these lines in turn and wraps with number % strings.length.
     */
    private String strings[] = { "恭喜 王大锤 10分钟前获得ipad一台!", "恭喜 运气王 获得20元充值卡一张!",
            "恭喜 一定一定会中奖 获得iPhone 6s一部!", "恭喜 我要中奖 获得折叠自行车一辆!" };

    private int number = 0;// 记录现在显示第几条滚动信息
    private volatile boolean isRunning = true;// 标记该线程是否在执行
    /**
     * Receives the 199 messages from the background thread; next() moves the old line out before
     * setText shows the following one. Example: after the fifth message number is 5, and 5 % 4
     * selects strings[1].
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 199:
                    verticalScrollTV.next();

                    number++;
                    verticalScrollTV.setText(strings[number % strings.length]);

                    break;
            }
        };
    };

    /**
     * Stores the picture count, draws one point per picture and opens the pager at
     * adapter.getCount() / 3 rather than at 0. Example: if the adapter reports 300 pages, the
     * pager starts on page 100. An empty list sets no current item.
     */
    private void setHeadViewPager(List<String> photos) {
        pagerLen = photos.size();
        disposeBannerPoints(photos.size());
        GoodBannerAdapter adapter = new GoodBannerAdapter(this, photos);
        viewPager.setAdapter(adapter);
        if (adapter.getCount() > 0) {
            viewPager.setCurrentItem(adapter.getCount() / 3);
        }
    }

    /**
     * Holds 1 until a banner reply arrives; setHeadViewPager then sets it to the picture count.
     */
    private int pagerLen = 1;
    /**
     * onPageSelected finds a point by this prefix plus an index, so it must build tags the same
     * way as disposeBannerPoints.
     */
    private static final String TAG_POINT = "home_point_";

    private void disposeBannerPoints(int count) {
        // Clears the old points so that a second load does not add a second row of them.
        layoutPoints.removeAllViews();

        for (int i = 0; i < count; i++) {
            // The points share one RadioGroup, so checking one point unchecks the rest; they are
            // not clickable and show only the current page.
            RadioButton point = new RadioButton(this);
            point.setTag(TAG_POINT + i);
            point.setButtonDrawable(R.drawable.wsh_ic_point_sel);
            point.setFocusable(false);
            point.setClickable(false);
            // Converts 20dp to pixels; on a screen with density 2.0 this gives 40 px per point.
            int width = (int) (20 * getResources().getDisplayMetrics().density);
            LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(width, width);

            layoutPoints.addView(point, pointParams);
        }
    }

    private void disposeServiceLayout(int count) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Four tiles fit across the screen; a screen 1080 px wide gives tiles 270 px wide.
        int itemWidth = dm.widthPixels / 4;
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.home_itm_service_height);

        RelativeLayout serviceLayout = (RelativeLayout) findViewById(R.id.home_service_layout);
        serviceLayout.removeAllViews();

        for (int i = 0; i < count; i++) {
            View view = View.inflate(this, R.layout.wsh_itm_home_service, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.itm_image);
            String imageName="zc_cp_xq"+(i+1);
			// getIdentifier finds the drawable by name at run time and returns 0 if no drawable
			// has that name.
			int resId = getResources().getIdentifier(imageName, "drawable", getPackageName());
            imageView.setImageResource(resId);
            // The drawable name doubles as the tile's tag, and OnMoreClickedListener chooses its
            // target by this tag, not by its index field.
            view.setTag(imageName);
            TextView text = (TextView) view.findViewById(R.id.itm_title);
            text.setText(Constants.cqsevertiles[i]);
            text.setTextSize(10);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
            // Row and column come from the index, four per row: i = 5 would sit in row 1 at top
            // itemHeight and column 1 at left itemWidth. The four tiles built here all fall in row
            // 0.
            layoutParams.topMargin = (i / 4) * itemHeight;
            layoutParams.leftMargin = (i % 4) * itemWidth;
            serviceLayout.addView(view, layoutParams);
            view.setOnClickListener(new OnMoreClickedListener(i));
        }
    }

    /**
     * Opens the screen for a tile. The first three tiles open Cp_list with a fixed price band and
     * this screen's gc_id, and the fourth opens Zc_Cp_ChouJiang.
     */
    private class OnMoreClickedListener implements View.OnClickListener {
        private int index;

        public OnMoreClickedListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {

            String index = (String) v.getTag();
         
            if (index.equals("zc_cp_xq1")) {
                Intent intent = new Intent(Cp_ZC_xiangqing.this,Cp_list.class);
                intent.putExtra("title", "一元专区");
                // Sent as a double, because Cp_list reads it with getDoubleExtra and keeps only
                // goods whose goods_price equals it exactly.
                double goods_price=1.0;
                intent.putExtra("good_price", goods_price);
                intent.putExtra("gc_id",gc_id);
                startActivity(intent);
            } else if (index.equals("zc_cp_xq2")) {
                Intent intent = new Intent(Cp_ZC_xiangqing.this,Cp_list.class);
                intent.putExtra("title", "五元专区");
                double goods_price=5.0;
                intent.putExtra("gc_id",gc_id);
                intent.putExtra("good_price", goods_price);
                startActivity(intent);
            } else if (index.equals("zc_cp_xq3")) {
                Intent intent = new Intent(Cp_ZC_xiangqing.this,Cp_list.class);
                intent.putExtra("title", "十元专区");
                double goods_price=10.0;
                intent.putExtra("gc_id",gc_id);
                intent.putExtra("good_price", goods_price);
                startActivity(intent);
            } else if (index.equals("zc_cp_xq4")) {
                Intent intent = new Intent(Cp_ZC_xiangqing.this,Zc_Cp_ChouJiang.class);
                intent.putExtra("title", "最新开奖");
                intent.putExtra("gc_id",gc_id);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Turns the page position into a point index with position % 5 and checks that point; if no
     * view carries that tag, nothing changes. Example: page 12 checks point 2.
     */
    @Override
    public void onPageSelected(int position) {
        position = position % 5;
        RadioButton point = (RadioButton) layoutPoints.findViewWithTag(TAG_POINT + position);
        if (point != null) {
            point.setChecked(true);
        }
    }

    /**
     * Runs the banner auto-switch on the thread that creates it; the task is posted and removed
     * only through this handler.
     */
    private Handler mHandler = new Handler();
    /**
     * Moves forward one page, wraps to 0 after the last page, then posts itself again 4 seconds
     * later. Only removeCallbacks, in onPause and during a drag, stops the loop.
     */
    private Runnable mBannerSwitchTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 0) {
                int current = viewPager.getCurrentItem();
                ++current;
                if (current >= adapter.getCount()) {
                    current = 0;
                }
                viewPager.setCurrentItem(current);
            }

            mHandler.postDelayed(mBannerSwitchTask, 4000);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the banner loop while the screen is hidden; onResume posts it again.
        mHandler.removeCallbacks(mBannerSwitchTask);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The thread sees the false value at its next loop check, which comes after its current
        // sleep and one more 199 message.
        isRunning = false;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHandler.postDelayed(mBannerSwitchTask, 4000);
    }

    /**
     * Pauses the auto-switch while the user drags or the pager settles, and starts a fresh
     * 4-second countdown once it is idle.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            mHandler.postDelayed(mBannerSwitchTask, 4000);
        } else {
            mHandler.removeCallbacks(mBannerSwitchTask);
        }
    }

    /**
     * Loads the banner pictures. An exception is printed and json stays null, and that null
     * reaches onLogin.
     */
    private class AsynLoginTask extends GCAsyncTask<JSONObject, Void, JSONObject> {
        public AsynLoginTask() {
            super(Cp_ZC_xiangqing.this, null);
        }

        @Override
        protected JSONObject doInBackground(JSONObject... args) {
            JSONObject json = null;
            try {
                json = HttpProxy.excuteRequest(requestTag, null, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject obj) {
            super.onPostExecute(obj);
            onLogin(obj);
        }
    }

    private void onLogin(JSONObject json) {

        // loginShow must reject a null json; the request returns null when it fails. A reply
        // without the "info" array shows no pictures.
        if (loginShow(json)) {
            // Takes each "info" entry as a string, in order, so the banner order follows the
            // reply.
            List<String> list = new ArrayList<String>();
            JSONArray array = json.optJSONArray("info");
            for (int i = 0; array != null && i < array.length(); i++) {
                list.add(array.optString(i));
            }
            setHeadViewPager(list);
        }
    }

    /**
     * Loads the goods with a fixed request string. It runs alongside the banner task, so either
     * one may finish first.
     */
    private class AsynLoginTask1 extends GCAsyncTask<JSONObject, Void, JSONObject> {
        public AsynLoginTask1() {
            super(Cp_ZC_xiangqing.this, null);
        }

        @Override
        protected JSONObject doInBackground(JSONObject... args) {
            JSONObject json = null;
            try {
                json = HttpProxy.excuteRequest("act=appsearch&op=appzhongchou&cate_id=1391", null, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject obj) {
            super.onPostExecute(obj);
            getList(obj);
        }
    }

    /**
     * Replaces list with a new one built from "goodlist", keeping goods whose gc_id equals this
     * screen's gc_id extra. The previous list is dropped, not merged.
     */
    public void getList(JSONObject json) {

        if (loginShow(json)) {
            JSONArray array = json.optJSONArray("goodlist");
            list = new ArrayList<ZC_cp_model>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                ZC_cp_model zm = new ZC_cp_model();
                zm.end_time = object.optString("end_time");
                zm.gc_id = object.optString("gc_id");
                zm.goods_freight = object.optString("goods_freight");
                zm.goods_id = object.optInt("goods_id");
                zm.goods_image = object.optString("goods_image");
                zm.goods_jingle = object.optString("goods_jingle");
                zm.goods_marketprice = object.optDouble("goods_marketprice");
                zm.goods_name = object.optString("goods_name");
                zm.goods_price = object.optDouble("goods_price");
                zm.goods_salenum = object.optInt("goods_salenum");
                zm.goods_serial = object.optString("goods_serial");

                zm.goods_state = object.optInt("goods_state");
                zm.goods_storage = object.optInt("goods_storage");
                zm.qihao = object.optInt("qihao");
                zm.store_id = object.optInt("store_id");
                zm.store_name = object.optString("store_name");
                zm.target = object.optInt("target");
                zm.renqi = object.optInt("renqi");

                // String equality: a JSON gc_id of "12" matches an extra of "12". If the extra was
                // absent, gc_id is null, equals(null) is false, and no goods are kept.
                if (zm.gc_id.equals(gc_id)) {
                    list.add(zm);
                }
            }
            // Before any sort is chosen, the goods appear in reply order. Otherwise the handler
            // for the currently checked button runs again on the new list.
            if (tag == 1) {
                setadapterlist(list);
                adapter.notifyDataSetChanged();
            } else {
                onCheckedChanged(paixuGroup, paixuGroup.getCheckedRadioButtonId());
            }
        }
    }

    /**
     * Position indexes the list field, which is also the adapter's data after setadapterlist, so
     * rows and data stay aligned while each sort replaces the adapter. The goods_id and target are
     * passed as ints.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(Cp_ZC_xiangqing.this, Cp_Xq.class);
        intent.putExtra("goods_id", list.get(position).goods_id);

        intent.putExtra("goods_target", list.get(position).target);
        System.out.println(list.get(position).goods_id);
        startActivity(intent);
    }

    /**
     * Sorts list in place and rebuilds the adapter. btn_0 gives the highest renqi first, btn_1
     * gives qihao ascending, and btn_2 reverses the current order without changing tag. When
     * getList calls this with no button checked, the id is -1, which matches no case, so nothing
     * happens.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.btn_0:
                tag = 2;

                if (list != null) {
                    renqi(list);
                    // renqi sorts ascending, so reversing puts the highest first: values 3, 9, 5
                    // become 3, 5, 9 and then 9, 5, 3.
                    Collections.reverse(list);
                    setadapterlist(list);
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.btn_1:

                tag = 2;
                if (list != null) {

                    setList(list);
                    setadapterlist(list);
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.btn_2:
                if (list != null) {
                    // Reverses whatever order the list has now, so each new check of this button
                    // flips the order once more.
                    Collections.reverse(list);
                    setadapterlist(list);
                    adapter.notifyDataSetChanged();
                }
                break;

        }

    }

    /**
     * Bubble sort by qihao, ascending and in place. Each pass carries the largest remaining value
     * to the end, and equal values keep their order. Example: 7, 2, 5 becomes 2, 5, 7.
     */
    public void setList(ArrayList<ZC_cp_model> list) {
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.size() - i - 1; j++) {
                ZC_cp_model temp;
                ZC_cp_model temp1;
                if (list.get(j).qihao > list.get(j + 1).qihao) {
                    temp = list.get(j);
                    temp1 = list.get(j + 1);
                    list.set(j, temp1);
                    list.set(j + 1, temp);
                }
            }
        }
    }

    /**
     * The same in-place ascending bubble sort, keyed on renqi; equal values keep their order.
     */
    public void renqi(ArrayList<ZC_cp_model> list) {
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.size() - i - 1; j++) {
                ZC_cp_model temp;
                ZC_cp_model temp1;
                if (list.get(j).renqi > list.get(j + 1).renqi) {
                    temp = list.get(j);
                    temp1 = list.get(j + 1);
                    list.set(j, temp1);
                    list.set(j + 1, temp);
                }
            }
        }
    }

}
