/*
 * Pages through a remote list in two steps. loadNexts requests the next page into the pending
 * mNexts list, and addNexts moves that list into the members and clears it. While a page is
 * pending, loadNexts does nothing, so each load must be followed by addNexts. startRefresh
 * requests from offset 0, and the next addNexts replaces all members. Subclasses supply the
 * request and the parsing of each object.
 */
package com.example.yatu.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class NetMemManager<T extends Serializable> implements Serializable
{
	private static final long serialVersionUID = -6595249441079549864L;
	
	private int mPageRows = 20;
	
	protected boolean mHasGotAll = false;
	
	private List<T> mMembers = new LinkedList<T>();
	
	protected List<T> mNexts;
	
	protected boolean mRefresh;
	
	protected abstract JSONArray requestNexts(JSONObject params) throws Exception;

	public boolean hasGotAll()
	{
		return mHasGotAll;
	}

	public void setPageRows(int pageRows)
	{
		if (pageRows < 1)
			throw new RuntimeException("the page rows should bigger than 0 !");
		
		mPageRows = pageRows;
	}
	
	public int getPageRows()
	{
		return mPageRows;
	}
	
	public List<T> getAllMembers()
	{
		return mMembers;
	}
	
	public void clear()
	{
		mMembers.clear();
		mHasGotAll = false;
	}
	
	public synchronized boolean startRefresh() throws Exception
	{
		mRefresh = true;
		mHasGotAll = false;
		return loadNexts();
	}

	public synchronized boolean loadNexts() throws Exception
	{
		boolean loaded = false;
		// Example: with 20 rows and 40 members, skip is 40. A page of 13 sets mHasGotAll, and
		// later loads return false until a refresh.
		if ((!hasGotAll() || mRefresh) && mNexts == null)
		{
			JSONObject params = new JSONObject();
			params.accumulate("skip", mRefresh?0:mMembers.size());
			params.accumulate("rows", mPageRows);
			JSONArray nextArray = requestNexts(params);
			if (nextArray != null)
			{
				// The raw array length decides this, so objects dropped by parseMember do not end
				// paging.
				if (nextArray.length() != mPageRows)
					mHasGotAll = true;
				mNexts = new ArrayList<T>();
				for (int i = 0; i < nextArray.length(); i++)
				{
					JSONObject obj = nextArray.optJSONObject(i);
					if (obj != null)
					{
						T member = parseMember(obj);
						if (member != null)
							mNexts.add(member);
					}
				}
				loaded = true;
			}
		}
		return loaded;
	}	
	
	public synchronized void addNexts()
	{
		if (mNexts != null)
		{
			try
			{
				// Old members are cleared only when the refreshed page is committed, so the old
				// list stays in place until then.
				if (mRefresh)
				{
					mMembers.clear();
					mRefresh = false;
				}
				mMembers.addAll(mNexts);
			}
			catch (Exception ex)
			{
			}
			mNexts = null;
		}
	}

	public abstract T parseMember(JSONObject jsonObject);
}
