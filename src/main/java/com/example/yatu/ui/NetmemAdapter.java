/*
 * A list adapter whose rows are the member list of a NetMemManager, paged in from the network.
 * Drawing the last row starts a background task that retries loadNexts up to five times, then
 * appends the page with addNexts on the UI thread and redraws the list. mLoading lets only one
 * load run at a time. refresh clears the list, and if a load is still running it sets mReload so
 * that load restarts the reload instead of notifying. The listener hears when each load starts and
 * when it ends.
 */
package com.example.yatu.ui;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.yatu.mode.NetMemManager;

import java.io.Serializable;

public abstract class NetmemAdapter<T extends Serializable> extends BaseAdapter {

	
	private NetMemManager<T> mManager;
	/**
	 * True from the onPreExecute of an accepted task until its onPostExecute ends.
	 */
	private boolean mLoading;
	private boolean mReload;
	private OnAdapterLoadListener mLoadListener;
	
	public NetmemAdapter(NetMemManager<T> manager, OnAdapterLoadListener listener) {
		mManager = manager;
		mLoadListener = listener;
	}

	public NetMemManager<T> getManager() {
		return mManager;
	}
	
	/**
	 * Called only from doInBackground, so it runs off the UI thread; addNexts runs later on the UI
	 * thread, and only after this returned true.
	 */
	protected boolean loadNexts() throws Exception {
		return mManager.loadNexts();
	}
	protected void addNexts(){
		mManager.addNexts();
	}
	public boolean hasGotAll() {
		return mManager.hasGotAll();
	}

	@Override
	public int getCount() {
		return mManager.getAllMembers().size();
	}

	@Override
	public T getItem(int position) {
		return mManager.getAllMembers().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = makeConverView(position, convertView, parent);

		// 当为最后一行时，加载更多
		if (position == getCount() - 1) {
			loadMore();
		}
		return view;
	}
	
	public void setOnAdapterLoadListener(OnAdapterLoadListener listener) {
		mLoadListener = listener;
	}
	
	public void refresh() {
		// A load still running brings a page of the old list: it is dropped and the reload
		// starts when that load ends.
		mReload = mLoading;
		mManager.clear();
		notifyDataSetChanged();
		loadMore();
	}
	
	public void loadMore() {
		if(!hasGotAll()) {
			new LoadDataTask().execute();
		} else if(mLoadListener != null) {
			mLoadListener.onAdapterLoadComplete(this);
		}
	}
	
	public abstract View makeConverView(int position, View convertView, ViewGroup parent);
	

	private class LoadDataTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			if(mLoading) {
				// A task cancelled here never runs doInBackground or onPostExecute, so mLoading
				// and the listener stay with the first task.
				cancel(true);
			} else {
				if(mLoadListener != null) {
					mLoadListener.onAdapterLoadStart(NetmemAdapter.this);
				}
				mLoading = true;
				super.onPreExecute();
			}
			
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			int time = 0;
			// An exception counts as one failed attempt; after five attempts the result is false.
			// Any value that loadNexts returns ends the loop at once.
			while (time < 5) {
				try {
					return loadNexts();
				} catch (Exception e) {
					time++;
				}
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result){
				addNexts();
		    }
			if(mReload) {
				mReload = false;
				// mLoading is cleared before refresh, so refresh sets mReload back to false and
				// its new task is accepted.
				mLoading = false;
				refresh();
				return;
			}
			notifyDataSetChanged();
			if(mLoadListener != null) {
				mLoadListener.onAdapterLoadComplete(NetmemAdapter.this);
			}
			mLoading = false;
		}
	}
	
	public interface OnAdapterLoadListener {
		void onAdapterLoadStart(NetmemAdapter<?> adapter);
		void onAdapterLoadComplete(NetmemAdapter<?> adapter);
	}

}
