/*
 * Collects the vehicle and owner details for an electric two- or three-wheeler insurance order and
 * submits them in the background. The date and time pickers live in an overlay panel, and their
 * listeners keep year, month, day, hour and minute current. Confirming the panel writes those
 * values into choosetime_txt. The radio listener sets money and bxname, keeping one option checked
 * across both groups. Submit checks that every field is filled and money is non-zero, then
 * AsynOderTask reads the same fields off the UI thread and posts them through HttpProxy.
 */
package com.example.yatu.baoxian;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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

public class BuyTwoAndThreeActivity extends BaseActivity  implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {
	/**
	 * Vehicle kind sent as the order's modelno, fixed once in onCreate from the page title.
	 */
	private String chooseString;
	private Button car_cancel;
	private LinearLayout choose;
	private LinearLayout choose1;
	private LinearLayout layout_dialog;
	private Button shijian_cancel,shijian_sure,submit;
	private DatePicker datepicker;
	private TextView choosetime_txt;
	private TimePicker timePicker;
	
	/**
	 * Start date and time shared between the picker listeners and the confirm button; month is
	 * kept 1-based here, unlike Calendar and DatePicker.
	 */
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private EditText edit1,edit2,edit3,edit4,edit5,edit6,edit7;
	private String edtString1,edtString2,edtString3,edtString4,edtString5,edtString6,edtString7,timeString,dateString,chooseString2,bxname;
	private RadioGroup main_group_bottom,main_group_bottom1;
	private RadioButton radio1,radio2,radio3,radio4,radio5;
	/**
	 * Premium of the chosen option; 0 means nothing has been chosen yet, since every option sets a
	 * non-zero amount.
	 */
	private int money;
	private String title;
	private LinearLayout lay_tiaokuan,lay_tiaokuan1;
	/**
	 * Car-choice dialog, kept in a field so the cancel listener can dismiss it.
	 */
	private Dialog builder;
	private ImageView baoxian_blue,baoxian_blue1,help;
	/**
	 * Views must be bound by initview before the pickers are configured, because datepicker and
	 * timePicker are null until then.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baoxian_lianglun);
		setPageBackButtonEvent(null);
		Intent intent=getIntent();
		 title=intent.getStringExtra("title");
		setPageTitle(title);
		// Only the exact two-wheeler title selects the two-wheeler kind; any other title falls
		// through to the three-wheeler kind.
		if (title.equals("购买电动两轮车险")) {
			chooseString="电动两轮车";
		}else {
			chooseString="电动三轮车";
		}
		
		initview();
	
		// Seeds the start time with the current moment, so confirming without touching the pickers
		// still yields a full value.
		final Calendar ca = Calendar.getInstance();
		year = ca.get(Calendar.YEAR); // 获取年月日时分
		month = ca.get(Calendar.MONTH)+1;// 获取到的月份是从0开始计数
		day = ca.get(Calendar.DAY_OF_MONTH);
		hour=ca.get(Calendar.HOUR_OF_DAY);
		minute=ca.get(Calendar.MINUTE);
		hideYearSpinner(datepicker);
		// DatePicker takes a 0-based month, so month-1 undoes the +1 above: for March, Calendar
		// gives 2, month stores 3, and 2 is passed back here.
		datepicker.init(year, month-1, day, new DatePicker.OnDateChangedListener() {

			
			@Override
			public void onDateChanged(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				BuyTwoAndThreeActivity.this.year=year;
				// Converts the picker's 0-based month back to the 1-based form used in
				// choosetime_txt.
				BuyTwoAndThreeActivity.this.month=monthOfYear+=1;
				BuyTwoAndThreeActivity.this.day=dayOfMonth;
			}
		});
		timePicker.setIs24HourView(true);
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				BuyTwoAndThreeActivity.this.hour=hourOfDay;
				BuyTwoAndThreeActivity.this.minute=minute;
			}
		});
	
	}
	/**
	 * Binds every view and routes clicks and radio changes to this activity's onClick and
	 * onCheckedChanged.
	 */
	private void initview(){
		choose1=(LinearLayout) $(R.id.layout_choose1);
		baoxian_blue=(ImageView) $(R.id.baoxian_blue);
		baoxian_blue1=(ImageView) $(R.id.baoxian_blue1);
		layout_dialog=(LinearLayout) $(R.id.layout_dialog);
		shijian_cancel=(Button) $(R.id.shijian_cancel);
		shijian_sure=(Button) $(R.id.shijian_sure);
		main_group_bottom=(RadioGroup)$(R.id.rp);
		main_group_bottom1=(RadioGroup)$(R.id.rp1);
		datepicker=(DatePicker) $(R.id.datepicker);
		submit=(Button) $(R.id.submit);
		choosetime_txt=(TextView) $(R.id.choosetime_txt);
		edit1=(EditText) $(R.id.edit1);
		edit2=(EditText) $(R.id.edit2);
		edit3=(EditText) $(R.id.edit3);
		edit4=(EditText) $(R.id.edit4);
		edit5=(EditText) $(R.id.edit5);
		edit6=(EditText) $(R.id.edit6);
		edit7=(EditText) $(R.id.edit7);
		radio1=(RadioButton) $(R.id.radio1);
		radio2=(RadioButton) $(R.id.radio2);
		radio3=(RadioButton) $(R.id.radio3);
		radio4=(RadioButton) $(R.id.radio4);
		radio5=(RadioButton) $(R.id.radio5);
		lay_tiaokuan=(LinearLayout) $(R.id.lay_tiaokuan);
		lay_tiaokuan1=(LinearLayout) $(R.id.lay_tiaokuan1);
		
		timePicker=(TimePicker) $(R.id.timepicker);
		submit.setOnClickListener(this);
		choose1.setOnClickListener(this);
		main_group_bottom.setOnCheckedChangeListener(this);
		main_group_bottom1.setOnCheckedChangeListener(this);
		layout_dialog.setOnClickListener(this);
		shijian_cancel.setOnClickListener(this);
		shijian_sure.setOnClickListener(this);
		lay_tiaokuan.setOnClickListener(this);
		lay_tiaokuan1.setOnClickListener(this);
		baoxian_blue.setOnClickListener(this);
		baoxian_blue1.setOnClickListener(this);
	}
	/**
	 * Builds a full-screen dialog from the car-choice layout; the cancel button is the only
	 * control given a listener.
	 */
	private void showSingleChoiceButton1(){
		builder = new  Dialog(this, R.style.theme_dialog);
		
		builder.setContentView(R.layout.baoxian_choosecar);
		WindowManager.LayoutParams params = builder.getWindow().getAttributes();
		params.width =WindowManager.LayoutParams.MATCH_PARENT;
		params.height= WindowManager.LayoutParams.MATCH_PARENT;
		builder.getWindow().setAttributes(params);
		Button car_cancel=(Button) builder.findViewById(R.id.car_cancel);
		TextView lialun_car,sanlun_car;
		lialun_car=(TextView) builder.findViewById(R.id.lialun_car);
		sanlun_car=(TextView) builder.findViewById(R.id.sanlun_car);
		car_cancel.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) {
				builder.dismiss();
				
			}
		});
		
		builder.show();
		
	}
	 /**
	  * Uses reflection to hide the year column so only month and day can be picked.
	  */
	 private void hideYearSpinner(DatePicker mDatePicker){
	       // getDeclaredFields covers only the picker's runtime class, so if no field has that
	       // name the loop does nothing.
	       Field[] datePickerFields = mDatePicker.getClass().getDeclaredFields();
	       for (Field datePickerField : datePickerFields) {
	             if("mYearSpinner".equals(datePickerField.getName())){// 隐藏年份选择框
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
	
	/**
	 * Generic findViewById wrapper; the cast is unchecked, so a wrong type fails at the assignment
	 * with a ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T $(int id) {
		return (T) super.findViewById(id);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_choose:
			showSingleChoiceButton1();
			break;
		case R.id.layout_choose1:
			layout_dialog.setVisibility(View.VISIBLE);
			break;
		// Reads every input into the string fields that AsynOderTask later sends, so they must be
		// captured before the task starts.
		case R.id.submit:
			edtString1=edit1.getText().toString();
			edtString2=edit2.getText().toString();
			edtString3=edit3.getText().toString();
			edtString4=edit4.getText().toString();
			edtString5=edit5.getText().toString();
			edtString6=edit6.getText().toString();
			edtString7=edit7.getText().toString();
			chooseString2=choosetime_txt.getText().toString();
			// The request goes out only when all seven texts and the chosen time are non-empty and
			// an option has set money.
			if (!edtString1.isEmpty() && !edtString2.isEmpty() && !edtString3.isEmpty() && !edtString4.isEmpty()&& !edtString5.isEmpty() && !edtString6.isEmpty()&& !edtString7.isEmpty() && !chooseString2.isEmpty()&& money!=0) {
				new AsynOderTask().execute();
			}else {
				Toast.makeText(BuyTwoAndThreeActivity.this, "请将信息填写完整", 2000).show();
			}
			break;
		case R.id.shijian_cancel:
			layout_dialog.setVisibility(View.GONE);
			break;
		case R.id.shijian_sure:
			// Values are not zero-padded: hour 9, minute 5 gives "9:5" in the time part.
			choosetime_txt.setText(""+year+"-"+month+"-"+day+" "+hour+":"+minute);
			layout_dialog.setVisibility(View.GONE);
			break;
		// Each insurer's terms row and its icon open the same article page in a WebView titled
		// with that insurer's name.
		case R.id.lay_tiaokuan:
			String url2="http://www.shop.example/shop/index.php?act=apparticle&op=art&ar_id=81";
			WebViewActivity.startNewActivity(BuyTwoAndThreeActivity.this, url2, "泰山保险", null);
			break;
			
		case R.id.lay_tiaokuan1:
			String url3="http://www.shop.example/shop/index.php?act=apparticle&op=art&ar_id=82";
			WebViewActivity.startNewActivity(BuyTwoAndThreeActivity.this, url3, "太平洋保险", null);
			break;
		case R.id.baoxian_blue:
			String url="http://www.shop.example/shop/index.php?act=apparticle&op=art&ar_id=81";
			WebViewActivity.startNewActivity(BuyTwoAndThreeActivity.this, url, "泰山保险", null);
			break;
		case R.id.baoxian_blue1:
			String url1="http://www.shop.example/shop/index.php?act=apparticle&op=art&ar_id=82";
			WebViewActivity.startNewActivity(BuyTwoAndThreeActivity.this, url1, "太平洋保险", null);
			break;
		default:
			break;
		}
	}
	/**
	 * Depth-first search that returns the first DatePicker among the group's descendants, or null
	 * for a null group or when none exists.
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
	/**
	 * The two radio groups act as one choice: picking in one group clears the other, and money and
	 * bxname keep the last real pick.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int id) {
		// Clearing the other group reports here too; only a checked button is a choice.
		if (id == -1 || !((RadioButton) group.findViewById(id)).isChecked()) {
			return;
		}
		switch (id) {
		// Buttons in the first group set the first insurer and a premium of 100 or 50, then clear
		// the second group.
		case R.id.radio1:
			money=100;
			bxname="泰山保险";
			main_group_bottom1.clearCheck();
			break;
		case R.id.radio2:
			money=50;
			bxname="泰山保险";
			main_group_bottom1.clearCheck();
			break;
		case R.id.radio3:
			money=120;
			bxname="太平洋保险";
			main_group_bottom.clearCheck();
			break;
		case R.id.radio4:
			money=50;
			bxname="太平洋保险";
			main_group_bottom.clearCheck();
			break;
		case R.id.radio5:
			money=30;
			bxname="太平洋保险";
			main_group_bottom.clearCheck();
			break;
		
		default:
			break;
		}
	}
	/**
	 * Sends the order once; msg carries the error text from doInBackground to onPostExecute.
	 */
	private class AsynOderTask extends AsyncTask<String, Void, JSONObject>{
		private String msg = "";
		
		@Override
		protected JSONObject doInBackground(String... params) {
			String requstTag = "act=appinsurance&op=getorderinfo";
			JSONObject json = null;
			System.out.println("bbbbbbbbbbbbbbbbbbbbbbb"+year+"-"+month+"-"+day+" "+hour+":"+minute);
			try {
				// Request layout pairs keyN, naming the server field, with valueN, holding its
				// value, so the numbering of both halves must stay aligned.
				JSONObject myJson = new JSONObject();
				myJson.put("key1", "member_id");
				myJson.put("key2", "baoxianKind");
				myJson.put("key3", "cardno");
				myJson.put("key4", "modelno");
				
				myJson.put("key5", "vehicleno");
				myJson.put("key6", "machineno");
				myJson.put("key7", "username");
				myJson.put("key8", "idcard");
				myJson.put("key9", "phone");
				myJson.put("key10", "address");
				myJson.put("key11", "createtime");
				myJson.put("key12", "coverage");
				myJson.put("key13", "bxname");
				
				// Because each value key is new, accumulate stores a plain value here, just as put
				// would.
				myJson.accumulate("value1", LoginManager.getUser().getUid());
				myJson.accumulate("value2", "第三者电动两轮车/三轮车保险");
				myJson.accumulate("value3", edtString1);
				myJson.accumulate("value4", chooseString);
				// edit2 through edit7 map in order to vehicleno, machineno, username, idcard,
				// phone and address.
				myJson.accumulate("value5", edtString2);
				myJson.accumulate("value6", edtString3);
				myJson.accumulate("value7", edtString4);
				myJson.accumulate("value8", edtString5);
				myJson.accumulate("value9", edtString6);
				myJson.accumulate("value10", edtString7);
				myJson.accumulate("value11", chooseString2);
				myJson.accumulate("value12", money);
				myJson.accumulate("value13", bxname);
				json = HttpProxy.excuteRequest(requstTag, myJson, false);
			} catch (Exception e) {
				// A MyException's own text is shown to the user; any other failure is reported as
				// a network problem.
				if (e instanceof MyException) {
					msg = e.toString();
				} else {
					msg = "暂无网络，请检测网络连接";
				}
				e.printStackTrace();
			}
			return json;
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// A null result means doInBackground caught an exception, and msg holds the text to
			// show.
			if (result == null) {
				Toast.makeText(BuyTwoAndThreeActivity.this, msg, Toast.LENGTH_SHORT).show();
			} else {
				System.out.println("aaaaaaaaaaaa" + result);
				// The page closes only when loginShow accepts the response; otherwise the user
				// stays on the form.
				if (loginShow(result)) {
					finish();
				}
			}
		}
	}

}
