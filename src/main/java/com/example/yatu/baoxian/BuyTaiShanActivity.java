/*
 * Collects a third-party insurance order for an electric two- or three-wheeler and sends it to the
 * server. onCreate reads the title extra to show one of two insurer panels and seeds the date and
 * time fields from the current clock. The picker listeners then keep those fields current, and the
 * confirm button formats them into the time text. The car dialog and the radio buttons fill the
 * car text, money and bxname. Submit copies the form into the edtString fields before starting
 * AsynOderTask, which reads those fields on a background thread, so they must be captured first.
 */
package com.example.yatu.baoxian;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.example.yatu.HttpProxy;
import com.example.yatu.MyException;
import com.example.yatu.R;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.ui.BaseActivity;
import com.example.yatu.webview.WebViewActivity;

import java.lang.reflect.Field;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Implements both listener interfaces so that one onClick switch and one onCheckedChanged method
 * serve every view registered in initview.
 */
public class BuyTaiShanActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{
	private Dialog builder;
	private TextView lialun_car;
	private TextView sanlun_car;
	private TextView choosecar_txt;
	private TextView choosetime_txt;
	private Button car_cancel;
	private Button submit;
	private Button shijian_cancel;
	private Button shijian_sure;
	private RadioGroup main_group_bottom;
	private RadioGroup main_group_bottom1;
	private LinearLayout lay_taishan;
	private LinearLayout lay_taipingyang;
	private LinearLayout choose;
	private LinearLayout choose1;
	private LinearLayout layout_dialog;
	private TimePicker timePicker;
	private LinearLayout lay_tiaokuan;
	private LinearLayout lay_tiaokuan1;
	private DatePicker datepicker;
	private ImageButton help;
	private String title;
	private EditText edit1;
	private EditText edit2;
	private EditText edit3;
	private EditText edit4;
	private EditText edit5;
	private EditText edit6;
	private EditText edit7;
	private Calendar  calendar;
	/**
	 * Current picker selection. The picker listeners write it, and it is read only when the time
	 * is confirmed.
	 */
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	/**
	 * Coverage amount set by the radio buttons. It stays 0 until a button is checked.
	 */
	private int money;
	/**
	 * Insurer name sent with the coverage amount. It is set together with money.
	 */
	private String bxname;
	
	/**
	 * Snapshot of the form taken at submit time, read later by AsynOderTask off the UI thread.
	 */
	private String edtString1;
	private String edtString2;
	private String edtString3;
	private String edtString4;
	private String edtString5;
	private String edtString6;
	private String edtString7;
	private String chooseString;
	private String chooseString2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baoxian_import);
		
		setPageBackButtonEvent(null);
	
		// The activity must be started with a title extra. It is compared with equals below, so a
		// missing extra fails on the first comparison.
		title = getIntent().getStringExtra("title");
		setPageTitle(title);
		// Must run before the visibility switch and the picker setup, which use the fields it
		// assigns.
		initview();
		// Any other title leaves both panels as the layout defines them.
		if(title.equals("购买泰山保险")){
			lay_taishan.setVisibility(View.VISIBLE);
			lay_taipingyang.setVisibility(View.GONE);
		}else if(title.equals("购买太平洋保险")){
			lay_taishan.setVisibility(View.GONE);
			lay_taipingyang.setVisibility(View.VISIBLE);
		}
		
		Calendar  ca = Calendar.getInstance();
		year=ca.get(Calendar.YEAR);
		// Stored one-based like the listener below; init gets it zero-based.
		month = ca.get(Calendar.MONTH)+1;
		day=ca.get(Calendar.DAY_OF_MONTH);
		hour = ca.get(Calendar.HOUR_OF_DAY);
		minute = ca.get(Calendar.MINUTE);
		// Only month and day can then be changed; year keeps the current value unless the picker
		// reports a change.
		hideYearSpinner(datepicker);
		// init expects a zero-based month, so June, stored as 6, is passed as 5, and the listener
		// adds 1 back.
		datepicker.init(year, month-1, day, new DatePicker.OnDateChangedListener() {  
            public void onDateChanged(DatePicker view, int year,  
            		int month, int day) {  
            	BuyTaiShanActivity.this.year = year;
            	BuyTaiShanActivity.this.month = month+1;
            	BuyTaiShanActivity.this.day = day;
                }  
            });
		
		// The 24-hour view keeps the hour in 0–23, matching the HOUR_OF_DAY value seeded above.
		timePicker.setIs24HourView(true);
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			public void onTimeChanged(TimePicker view, int h, int m) {
				hour = h;
				minute = m;
				
			}
		});
		
	}
	/**
	 * Looks up the views and registers this activity as their listener. A new clickable view needs
	 * a registration here and a case in onClick.
	 */
	private void initview() {
		choose = (LinearLayout) $(R.id.layout_choose);
		choose1 = (LinearLayout) $(R.id.layout_choose1);
		
		layout_dialog = (LinearLayout)$(R.id.layout_dialog);
		shijian_cancel = (Button) $(R.id.shijian_cancel);
		shijian_sure = (Button) $(R.id.shijian_sure);
		
		main_group_bottom = (RadioGroup) $(R.id.rp);
		main_group_bottom1 = (RadioGroup) $(R.id.rp1);
		choosecar_txt = (TextView) $(R.id.choosecar_txt);
		choosetime_txt = (TextView) $(R.id.choosetime_txt);
		lay_taipingyang = (LinearLayout) $(R.id.lay_taipingyang);
		lay_taishan = (LinearLayout) $(R.id.lay_taishan);
		lay_tiaokuan = (LinearLayout) $(R.id.lay_tiaokuan);
		lay_tiaokuan1 = (LinearLayout) $(R.id.lay_tiaokuan1);
		help = (ImageButton) $(R.id.help);
		edit1 = (EditText) $(R.id.edit1);
		edit2 = (EditText) $(R.id.edit2);
		edit3 = (EditText) $(R.id.edit3);
		edit4 = (EditText) $(R.id.edit4);
		edit5 = (EditText) $(R.id.edit5);
		edit6 = (EditText) $(R.id.edit6);
		edit7 = (EditText) $(R.id.edit7);
		submit = (Button) $(R.id.submit);
		timePicker = (TimePicker) $(R.id.timepicker);
		datepicker = (DatePicker) $(R.id.datepicker);
		
		help.setOnClickListener(this);
		submit.setOnClickListener(this);
		choose.setOnClickListener(this);
		choose1.setOnClickListener(this);
		main_group_bottom.setOnCheckedChangeListener(this);
		main_group_bottom1.setOnCheckedChangeListener(this);
		layout_dialog.setOnClickListener(this);
		shijian_cancel.setOnClickListener(this);
		shijian_sure.setOnClickListener(this);
		lay_tiaokuan.setOnClickListener(this);
		lay_tiaokuan1.setOnClickListener(this);
	}

	/**
	 * Builds a new full-screen dialog on each call and keeps it in builder so the inner listeners
	 * can dismiss it. Either car choice writes fixed text into choosecar_txt, which submit later
	 * reads as the model.
	 */
	private void showSingleChoiceButton1() {
        
        builder=new Dialog(this,R.style.theme_dialog);
        
        builder.setContentView(R.layout.baoxian_choosecar);
        
        WindowManager.LayoutParams  params = builder.getWindow().getAttributes();
		params.width= WindowManager.LayoutParams.MATCH_PARENT;
		params.height= WindowManager.LayoutParams.MATCH_PARENT;
		builder.getWindow().setAttributes(params);
        
        Button car_cancel = (Button) builder.findViewById(R.id.car_cancel);
        TextView lialun_car = (TextView) builder.findViewById(R.id.lialun_car);
        TextView sanlun_car = (TextView) builder.findViewById(R.id.sanlun_car);
        
        car_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				builder.dismiss();
				}
			});
        lialun_car.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				choosecar_txt.setText("电动两轮车");
				builder.dismiss();
				}
			});
        sanlun_car.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				choosecar_txt.setText("电动三轮车");
				builder.dismiss();
				}
			});
        builder.show();
    }
	/**
	 * The result is cast without a check, so an id whose view does not match the caller's cast
	 * fails with ClassCastException at the call site.
	 */
	protected <T extends View> T $(int id) {
		return (T) super.findViewById(id);

	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Opens the article for the insurer named by the title. Any other title does nothing.
		case R.id.help:
			if(title.equals("购买泰山保险")){
				String url2 ="http://shop.example/shop/index.php?act=apparticle&op=art&ar_id=81";
				WebViewActivity.startNewActivity(this, url2, "泰山保险", null);
			}else if(title.equals("购买太平洋保险")){
				String url3 ="http://shop.example/shop/index.php?act=apparticle&op=art&ar_id=82";
				WebViewActivity.startNewActivity(this, url3, "太平洋保险", null);
			}
			
			break;
		case R.id.layout_choose:
			showSingleChoiceButton1();	
			break;
		// Unlike help, the two terms rows always open their own insurer's article, whatever the
		// title.
		case R.id.lay_tiaokuan:
			String url ="http://shop.example/shop/index.php?act=apparticle&op=art&ar_id=81";
			WebViewActivity.startNewActivity(this, url, "泰山保险", null);
			break;
		case R.id.lay_tiaokuan1:
			String url1 ="http://shop.example/shop/index.php?act=apparticle&op=art&ar_id=82";
			WebViewActivity.startNewActivity(this, url1, "太平洋保险", null);
			break;
		// The time picker is a layout shown in place, not a dialog. Cancel hides it and leaves
		// choosetime_txt unchanged, but the picker values already stored in the fields remain.
		case R.id.layout_choose1:
			layout_dialog.setVisibility(View.VISIBLE);
			break;
		case R.id.shijian_cancel:
			layout_dialog.setVisibility(View.GONE);
			break;
		// Numbers are not zero-padded, so hour 9 and minute 5 appear as "9:5".
		case R.id.shijian_sure:
			choosetime_txt.setText(year+"-"+month+"-"+day+" "+hour+":"+minute);
			layout_dialog.setVisibility(View.GONE);
			break;
		case R.id.submit:
			edtString1 = edit1.getText().toString();
			edtString2 = edit2.getText().toString();
			edtString3 = edit3.getText().toString();
			edtString4 = edit4.getText().toString();
			edtString5 = edit5.getText().toString();
			edtString6 = edit6.getText().toString();
			edtString7 = edit7.getText().toString();
			chooseString = choosecar_txt.getText().toString();
			chooseString2 = choosetime_txt.getText().toString();
			// Only emptiness is checked; whitespace-only input passes. The car and time texts
			// count as filled once they hold any text, including text set by the layout. A
			// coverage must be picked: money stays 0 until a radio button is checked.
			if(!edtString1.isEmpty()&&!edtString2.isEmpty()&&!edtString3.isEmpty()&&!edtString4.isEmpty()&&!edtString5.isEmpty()&&!edtString6.isEmpty()
					&&!edtString7.isEmpty()&&!chooseString.isEmpty()&&!chooseString2.isEmpty()&&money!=0){
				new AsynOderTask().execute();
			}else{
				Toast.makeText(this, "请将信息填写完整", 2000).show();
			}
			break;
		default:
			break;
		}
	}
    
    /**
     * Depth-first search of the view tree. Each child is checked in order, and a ViewGroup child
     * is searched fully before its next sibling, so the first DatePicker met is returned. A null
     * group, or a tree without one, gives null.
     */
    private DatePicker findDatePicker(ViewGroup group) {  
        if (group != null) {  
            for (int i = 0, j = group.getChildCount(); i < j; i++) {  
                View child = group.getChildAt(i);  
                if (child instanceof DatePicker) {  
                    return (DatePicker) child;  
                } else if (child instanceof ViewGroup) {  
                    DatePicker result = findDatePicker((ViewGroup) child);  
                    if (result != null)  
                        return result;  
                }  
            }  
        }  
        return null;  
    }  

	@Override
	public void onCheckedChanged(RadioGroup view, int id) {
		// Both radio groups share this handler. Money and bxname keep their last values, so
		// switching groups overwrites the choice made in the other group; with no choice made,
		// money stays 0 and submit asks for the form to be completed.
		switch (id) {
		// Radio buttons 1 and 2 belong to the first insurer, and 3 to 5 to the second.
		case R.id.radio1:
			money = 100;
			bxname = "泰山保险";
			break;
		case R.id.radio2:
			money = 50;
			bxname = "泰山保险";
			break;
		case R.id.radio3:
			money = 120;
			bxname = "太平洋保险";
			break;
		case R.id.radio4:
			money = 50;
			bxname = "太平洋保险";
			break;
		case R.id.radio5:
			money = 30;
			bxname = "太平洋保险";
			break;
		default:
			break;
		}
	}
	/**
	 * Sends the order built from the snapshot fields. Failures are passed to onPostExecute as a
	 * null result plus msg.
	 */
	private class AsynOderTask extends AsyncTask<String, Void, JSONObject> {
		/**
		 * Carries the error text from doInBackground to onPostExecute.
		 */
		private String msg = "";

		public AsynOderTask(){
		}
		@Override
		protected JSONObject doInBackground(String... params) {
			// Selects the server operation that receives the order.
			String requestTag ="act=appinsurance&op=getorderinfo";
			JSONObject myJSON;
			JSONObject jsonMsg = null;
				try {
					// Each keyN names a server field, and valueN with the same N holds its value.
					// Because each value key is new, accumulate stores it just as put would.
					myJSON= new JSONObject();
					myJSON.put("key1", "member_id");
					myJSON.put("key2", "baoxianKind");
					myJSON.put("key3", "cardno");
					myJSON.put("key4", "modelno");
					myJSON.put("key5", "vehicleno");
					myJSON.put("key6", "machineno");
					myJSON.put("key7", "username");
					myJSON.put("key8", "idcard");
					myJSON.put("key9", "phone");
					myJSON.put("key10", "address");
					myJSON.put("key11", "createtime");
					myJSON.put("key12", "coverage");
					myJSON.put("key13", "bxname");
					myJSON.accumulate("value1", LoginManager.getUser().getUid());
					myJSON.accumulate("value2", "第三者电动两轮车/三轮车保险");
					// The form order differs from the request order: edit1 goes as cardno, the
					// car-type text as modelno, and edit2 to edit7 as vehicleno through address.
					myJSON.accumulate("value3", edtString1);
					myJSON.accumulate("value4", chooseString);
					myJSON.accumulate("value5", edtString2);
					myJSON.accumulate("value6", edtString3);
					myJSON.accumulate("value7", edtString4);
					myJSON.accumulate("value8", edtString5);
					myJSON.accumulate("value9", edtString6);
					myJSON.accumulate("value10", edtString7);
					myJSON.accumulate("value11", chooseString2);
					myJSON.accumulate("value12", money);
					myJSON.accumulate("value13", bxname);
					jsonMsg = HttpProxy.excuteRequest(requestTag, myJSON,false);
					
				} catch (Exception e) {
					// A MyException's own text is shown; any other failure shows a fixed
					// no-network message.
					if (e instanceof MyException) {
						msg = e.toString();
					} else {
						msg = "暂无网络，请检测网络连接";
					}
					e.printStackTrace();
					// Null tells onPostExecute that the request failed and that msg holds the
					// reason.
					return null;
				}
			return jsonMsg;
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// A failed request shows msg; a reply shows its own msg, and an accepted order closes
			// the form.
			if (null == result){
				Toast.makeText(BuyTaiShanActivity.this,msg, Toast.LENGTH_SHORT).show();
			} else if (loginShow(result)) {
				finish();
			}
		}
	}
	// Hides the year spinner of the date picker via reflection
	private void hideYearSpinner(DatePicker mDatePicker){  
        // getDeclaredFields lists only fields declared by the runtime class itself, so a year
        // field declared elsewhere is not found and nothing is hidden.
        Field[] datePickerFields = mDatePicker.getClass().getDeclaredFields();  
        for (Field datePickerField : datePickerFields) {  
            if ("mYearSpinner".equals(datePickerField.getName())) {  
                datePickerField.setAccessible(true);  
                Object yearSpinner = new Object();  
                try {  
                    yearSpinner = datePickerField.get(mDatePicker);  
                } catch (IllegalAccessException e) {  
                    e.printStackTrace();  
                } catch (IllegalArgumentException e) {  
                    e.printStackTrace();  
                }  
                ((View) yearSpinner).setVisibility(View.GONE);  
       }  
      }  
    }
}
