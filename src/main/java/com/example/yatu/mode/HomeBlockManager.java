/*
 * Loads the home block's contents through the base manager, then, when a mobile number is known,
 * swaps entries that carry a recommendation flag for recommended items requested by user id.
 * Recommendations are read from the HTTP cache while a server-supplied expiry, kept in shared
 * preferences, has not passed and the cached set still matches the number of flagged entries.
 * Otherwise they are requested again and the new expiry is stored. The class is a lazy singleton,
 * and init must supply a Context before loadNexts, because expiry reads and writes use it.
 */
package com.example.yatu.mode;

import android.content.Context;

import com.ralronia.android.util.HttpUtils;
import com.ralronia.android.util.Utils;
import com.example.yatu.HttpProxy;
import com.example.yatu.db.HttpCacheManager;

import java.util.List;

import org.json.JSONObject;

public class HomeBlockManager extends BlockContentManager {
    private static final int BLOCK_ID_HOME = 281;
    private static final String KEY_EXPIRES = "expires";

    private static Context _context;

    private static HomeBlockManager _instances;

    private static final long serialVersionUID = 713931378788180873L;
    public static final String TAG = HomeBlockManager.class.getName();

    public static void init(Context context) {
        _context = context;
    }

    public synchronized static HomeBlockManager getInstance() {
        if (_instances == null) {
            _instances = new HomeBlockManager();
        }
        return _instances;
    }

    private HomeBlockManager() {
        super(BLOCK_ID_HOME);
    }

    /**
     * Failures while fetching or swapping recommendations are printed and swallowed, so the value
     * returned is always the base load result.
     */
    public synchronized boolean loadNexts() throws Exception {
        boolean result = super.loadNexts();
        if (!Utils.isEmpty(LoginManager.getMobile())) {
            try {
                // get recommands
                String requestTag;
                requestTag = "m=recommend&a=getrecommendlist";
                JSONObject jsonParams;
                jsonParams = new JSONObject();
                jsonParams.put("uid", LoginManager.getUser().getUid());
                HttpUtils.RequestParams requestParams = HttpProxy.craeteRequestParams(requestTag, jsonParams, null);
                // The hash of these request parameters is the key for finding the cached response
                // to this same request.
                String hash = requestParams.getHashString();
                JSONObject recommands = getCacheRecommands(hash);
                if (recommands == null) {
                    JSONObject json = HttpProxy.excuteRequest(requestParams, true);
                    recommands = json.getJSONObject("data");
                    // 保存新的expires
                    long expires = json.optLong(KEY_EXPIRES);
                    saveRecommandExpires(expires);
                }
                // 替换推荐
                replaceRecommands(mNexts, recommands);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    // 本地是否有缓存的推荐
    private JSONObject getCacheRecommands(String hash) {
        try {
            HttpCacheManager.HttpCacheMode mode = HttpProxy.getCacheManager().findCacheModeByHash(hash);
            if (mode != null) {
                // 缓存数据的时候在这缓存过期时间内
                if (System.currentTimeMillis() / 1000 <= getRecommandExpires()) {
                    JSONObject cacheRecommands = new JSONObject(mode.getContent()).getJSONObject("data");
                    // Example: if mNexts holds two flagged entries and one of them has a flagged
                    // child, nowCount is 3. A cached object with 3 keys is reused; one with 2 keys
                    // returns null and forces a fresh request.
                    int cacheCount = cacheRecommands.length();
                    int nowCount = 0;
                    for (BlockContent bc : mNexts) {
                        nowCount += getRecommandFlagCount(bc);
                    }
                    // 缓存推荐有新的的情况
                    if (cacheCount != nowCount) {
                        return null;
                    }
                    return cacheRecommands;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Counts every node in bc's subtree whose recommendation flag is non-empty, bc included, and
     * also descends below flagged nodes.
     */
    private static int getRecommandFlagCount(BlockContent bc) {
        int count = 0;
        if (!Utils.isEmpty(bc.getRecommandFlag())) {
            count += 1;
        }
        for (BlockContent sub : bc.getSubContents()) {
            count += getRecommandFlagCount(sub);
        }
        return count;
    }

    // 替换推荐
    private static void replaceRecommands(List<BlockContent> list, JSONObject recommands) {
        // Flagged entries are swapped in place and not searched further, while unflagged ones are
        // searched recursively through their sub contents. A flag with no usable entry in
        // recommands leaves the original entry in place.
        for (int i = 0; i < list.size(); i++) {
            BlockContent bc = list.get(i);
            String flag = bc.getRecommandFlag();
            if (!Utils.isEmpty(flag)) {
                BlockContent recommand = BlockContent.makeInstance(recommands.optJSONObject(flag));
                if (recommand != null) {
                    // Inserting at i shifts bc to i + 1, and removing bc restores the old size
                    // with the recommendation at i, so the loop index stays valid.
                    list.add(i, recommand);
                    list.remove(bc);
                }
            } else {
                replaceRecommands(bc.getSubContents(), recommands);
            }
        }
    }

    // 保存推荐的过期时间
    private static void saveRecommandExpires(long expires) {
        // commit writes synchronously, so the new expiry is in place before the next cache check.
        _context.getSharedPreferences(TAG, Context.MODE_PRIVATE).edit().putLong(KEY_EXPIRES, expires).commit();
    }

    // 推荐的过期时间
    private static long getRecommandExpires() {
        return _context.getSharedPreferences(TAG, Context.MODE_PRIVATE).getLong(KEY_EXPIRES, 0);
    }
}
