/*
 * Builds a purchase form whose title comes from the "title" intent extra, with two panels that
 * start hidden or shown by layout and are toggled by clicks: a vehicle chooser and a date/time
 * dialog. The date and time pickers start at the current date, and their change listeners copy
 * every change into the year, month, day, hour and minute fields. Confirming the dialog only hides
 * it, because the fields already hold the picked values.
 */
package com.example.yatu.baoxian;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import com.example.yatu.R;
import com.example.yatu.ui.BaseActivity;

import java.util.Calendar;

/**
 * 购买保险
 */
public class BuyBaoxinActivity extends BaseActivity implements  View.OnClickListener{

	/**
	 * The latest picked date and time; month is zero-based, as in Calendar and DatePicker.
	 */
	private int year;
	private int month;
	private int day;
	private LinearLayout choose;
	private LinearLayout choose1;
	private int minute;
	private int hour;
	private TimePicker timePicker;
	private DatePicker date;
	private Button car_cancel;
	private LinearLayout layout_dialog;
	private Button shijian_cancel;
	private Button shijian_sure;
	private RelativeLayout choose_car;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baoxian_import);
		setPageBackButtonEvent(null);
		String title=getIntent().getStringExtra("title");
		setTitle(title);
		initview();
		Calendar ca = Calendar.getInstance();
		year = ca.get(Calendar.YEAR);
		month = ca.get(Calendar.MONTH);
		day = ca.get(Calendar.DAY_OF_MONTH);
		hour=ca.get(Calendar.HOUR);
		minute=ca.get(Calendar.MINUTE);
		
		// Only updates the fields; nothing else is told about the change.
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				BuyBaoxinActivity.this.hour=hourOfDay;
				BuyBaoxinActivity.this.minute=minute;
			}
		});
		// Shows today in the picker and registers the listener in a single call.
		date.init(year, month, day, new DatePicker.OnDateChangedListener() {
			
			@Override
			public void onDateChanged(DatePicker view, int year, int month, int day) {
				BuyBaoxinActivity.this.year=year;
				BuyBaoxinActivity.this.month=month;
				BuyBaoxinActivity.this.day=day;
			}
		});
		// Hides the first child of the picker's first child. Which element that is depends on the
		// layout the platform's DatePicker inflates, and the cast assumes that first child is a
		// ViewGroup.
		if (date != null) {
			((ViewGroup) date.getChildAt(0)).getChildAt(0).setVisibility(
			        View.GONE);
		}	 
	}
	private void initview(){
		choose=(LinearLayout) $(R.id.layout_choose);
		choose1=(LinearLayout) $(R.id.layout_choose1);
		choose_car=(RelativeLayout) $(R.id.choose_car);
		layout_dialog=(LinearLayout) $(R.id.layout_dialog);
		shijian_cancel=(Button) $(R.id.shijian_cancel);
		shijian_sure=(Button) $(R.id.shijian_sure);
		car_cancel=(Button) $(R.id.car_cancel);
		date=(DatePicker) $(R.id.datepicker);
		timePicker=(TimePicker) $(R.id.timepicker);
		choose.setOnClickListener(this);
		choose1.setOnClickListener(this);
		choose_car.setOnClickListener(this);
		layout_dialog.setOnClickListener(this);
		shijian_cancel.setOnClickListener(this);
		shijian_sure.setOnClickListener(this);
		car_cancel.setOnClickListener(this);
	}
	protected <T extends View> T $(int id) {
		return (T) super.findViewById(id);
	}
	@Override
	public void onClick(View v) {
		// layout_choose and car_cancel show and hide the vehicle panel; layout_choose1 shows the
		// date/time dialog, and both of its buttons hide it.
		switch (v.getId()) {
		case R.id.layout_choose:
			choose_car.setVisibility(View.VISIBLE);
			break;
		case R.id.car_cancel:
			choose_car.setVisibility(View.GONE);
			break;
		case R.id.layout_choose1:
			layout_dialog.setVisibility(View.VISIBLE);
			break;
		case R.id.shijian_cancel:
			layout_dialog.setVisibility(View.GONE);
			break;
		case R.id.shijian_sure:
			layout_dialog.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	/** 
     * 在给定的视图树中递归查找DatePicker
     */  
    private DatePicker findDatePicker(ViewGroup group) {  
        // Depth-first in child order: it returns the first DatePicker found at any depth, and null
        // for a null group or when none exists.
        if (null != group) {  
            for (int i = 0, j = group.getChildCount(); i < j; i++) {  
                View child = group.getChildAt(i);  
                if (child instanceof DatePicker) {  
                    return (DatePicker) child;  
                } else if (child instanceof ViewGroup) {  
                    DatePicker result = findDatePicker((ViewGroup) child);  
                    if (null != result) {  
                        return result;  
                    }  
                }  
            }  
        }  
        return null;  
    }  

}
