/*
 * Fetches block lists from the server for three fixed sections, keeping one lazily created
 * instance per section; indexes 0, 1 and 2 map to block ids 28, 38 and 60. The fetch and parse
 * hooks plug into NetMemManager.
 */
package com.example.yatu.mode;

import com.example.yatu.HttpProxy;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlockContentManager extends NetMemManager<BlockContent> {
	public static final int BLOCK_ID_STORE = 28;
	public static final int BLOCK_ID_DISCOVERY = 38;
	public static final int BLOCK_ID_ME = 60;
	private static final long serialVersionUID = 713931378788180873L;
	private static final int[] blocks = { BLOCK_ID_STORE, BLOCK_ID_DISCOVERY, BLOCK_ID_ME };
	private static BlockContentManager[] _instances = new BlockContentManager[blocks.length];
	private int mBlockId;

	/**
	 * Synchronized so two threads cannot create separate instances for the same index.
	 */
	private static synchronized BlockContentManager getInstance(int index) {
		if (_instances[index] == null) {
			_instances[index] = new BlockContentManager(blocks[index]);
		}
		return _instances[index];
	}

	public static BlockContentManager getStoreInstance() {
		return getInstance(0);
	}

	public static BlockContentManager getDiscoveryInstance() {
		return getInstance(1);
	}

	public static BlockContentManager getMeInstance() {
		return getInstance(2);
	}

	protected BlockContentManager(int blockId) {
		this.mBlockId = blockId;
	}

	@Override
	protected JSONArray requestNexts(JSONObject params) throws Exception {
		String requestTag = "m=block&a=getblockdatalist";
		params.put("blockid", mBlockId);
		params.put("idlevel", 22);
		JSONObject data = HttpProxy.excuteRequest(requestTag, params, true);
		// A reply without "data" or "blockdatalist" throws a JSONException rather than returning
		// an empty list.
		return data.getJSONObject("data").getJSONArray("blockdatalist");
	}

	@Override
	public BlockContent parseMember(JSONObject json) {
		return BlockContent.makeInstance(json);
	}
}
