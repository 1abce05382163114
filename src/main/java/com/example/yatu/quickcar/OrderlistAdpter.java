/*
 * Adapter for the list of orders a driver can accept; each row shows the time and the first
 * space-separated word of the start and destination. Every row's accept button carries its
 * position as a tag and shares one click listener. A click records the order id in a field, starts
 * Asyjiedan to set that order's state to 1 on the server, and stores the pickup screen intent in
 * another field. Asyjiedan opens that intent only when the reply's state is 1.
 */
package com.example.yatu.quickcar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yatu.HttpProxy;
import com.example.yatu.MyException;
import com.example.yatu.R;
import com.example.yatu.ui.GCAsyncTask;

import java.util.List;

import org.json.JSONObject;

/**
 * 快车司机接单列表
 */
public class OrderlistAdpter extends BaseAdapter {

	private Activity mActivity;
	private List<OrderlistModel> list;
	/**
	 * Set on each click and read by Asyjiedan's background step, so it holds the order of the
	 * latest click.
	 */
	private int oderid;
	/**
	 * Intent for the Cz_jieke screen built on the latest click; Asyjiedan starts it once the
	 * server confirms.
	 */
	private Intent jieke;

	public OrderlistAdpter(Activity activity, List<OrderlistModel> list) {
		mActivity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public OrderlistModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a fresh row is inflated on every call, so no per-row state
		// carries over between positions.
		View view = View.inflate(mActivity, R.layout.b_jiedan_listview, null);
		OrderlistModel model = getItem(position);
		TextView time = (TextView) view.findViewById(R.id.time);
		ImageButton jiedan = (ImageButton) view.findViewById(R.id.jiedan);
		TextView star = (TextView) view.findViewById(R.id.staro);
		TextView end = (TextView) view.findViewById(R.id.endo);
		time.setText(model.getTime());

		// Keeps the text before the first space; e.g. "A B" shows "A", and a value with no space
		// is shown whole.
		star.setText(model.getLnitialground().split(" ")[0]);
		end.setText(model.getDestination().split(" ")[0]);

		jiedan.setTag(position);
		jiedan.setOnClickListener(listener);

		return view;
	}

	/*
	 * 按钮的tag保存列表位置，点击时据此取得对应的订单
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.jiedan:

				// The tag holds the boxed position set in getView; e.g. 3 becomes "3" and parses
				// back to 3.
				int pos = Integer.parseInt(String.valueOf(v.getTag()));
				oderid = list.get(pos).getOderid();
				// execute only queues the task; its onPostExecute runs later on the UI thread,
				// after this handler has stored the intent in jieke below.
				new Asyjiedan().execute();

				// 抢快车接单：接单成功后才打开接客页面
				Intent intent = new Intent(OrderlistAdpter.this.mActivity, Cz_jieke.class);
				intent.putExtra("end", list.get(pos).getDestination());
				System.out.println("eeeeeeee"+list.get(pos).getDestination());
				intent.putExtra("start", list.get(pos).getLnitialground());
				System.out.println("ssssssssssssss"+list.get(pos).getLnitialground());
				intent.putExtra("phone", list.get(pos).getPhone());
				intent.putExtra("orderid", list.get(pos).getOderid());
				jieke = intent;
			break;
			default:
				break;
			}
		}

	};

	/**
	 * 接单接口
	 */
	private class Asyjiedan extends GCAsyncTask<JSONObject, Void, JSONObject> {

		private String msg = "";

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject result = null;
			String url = "act=apporderdetails&op=changeOrder";
			try {
				JSONObject param = new JSONObject();
				param.put("key1", "order_state");
				param.put("key2", "order_id");
				param.accumulate("value1", "1");
				// oderid is the field written by the click handler just before execute.
				param.accumulate("value2", oderid);
				result = HttpProxy.excuteRequest(url, param, false);
			} catch (Exception e) {
				if (e instanceof MyException) {
					msg = e.toString();
				} else {
					msg = "暂无网络，请检测网络连接";
				}
				e.printStackTrace();
			}

			return result;
		}

		public Asyjiedan() {
			super(mActivity, null);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result == null) {
				Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
			} else {
				// optString gives an empty string when state is missing, which falls to the else
				// branch and toasts the server's msg, itself empty if absent.
				String state = result.optString("state");
				
				if (state.equals("1")) {
					
					Toast.makeText(mActivity, "接单成功", Toast.LENGTH_SHORT).show();
					mActivity.startActivity(jieke);
				} else {
					Toast.makeText(mActivity, result.optString("msg"), Toast.LENGTH_SHORT).show();
				}

			}
		}

	}
}
