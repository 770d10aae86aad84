/*
 * Base for one ad source: subclasses supply loading, SDK init and creative id, and may override
 * ready, show and banner view, while this class keeps load bookkeeping and a per-network init
 * state shared by all instances. checkAndInitSDK starts a network's init only while its state is
 * unset or NULL, initTimeOut turns an init still in progress into a failure, and loadAdWithAdapter
 * stamps the start time before startLoad so getLoadLatencyMs can measure the load.
 */
package com.calratec.sdk.ma2.adapters;

import json.JsonBuilder;

import mediation.InitCallback;
import mediation.AdEventCallback;

import android.app.Activity;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.HashMap;

// 广告源adapter 的基类
public abstract class MA2BaseAdapter {

	// === adapter的 初始化状态 ===
	@Retention(RetentionPolicy.SOURCE)
	public @interface SDK_INIT_STATUS {}
	public static final int SDK_INIT_STATUS_NULL = 1;						// 还未初始化
	public static final int SDK_INIT_STATUS_INIT_SUCCESS = 2;				// 初始化成功
	public static final int SDK_INIT_STATUS_INIT_FAILED = 3;				// 初始化失败
	public static final int SDK_INIT_STATUS_INIT_ING = 4;					// 正在初始化中
    // === ===

	public static HashMap<String, Integer> initStatuses = new HashMap<>();
	public final MA2AdapterInfo adapterInfo;
    /**
     * Held weakly so the adapter does not keep a finished Activity alive; get() may return null.
     */
    public final WeakReference<Activity> activityRef;
    public final AdEventCallback callback;

	/**
	 * Stays -1 until setAdSize is called.
	 */
	public float adWidth = -1, adHeight = -1;

	//
	public String adapterUUID;				// adapter 的唯一标示
	// === 记录加载过程，用于 分析广告源的情况 ===
	public short loadIndex = 0;				// 这一轮广告内的第几个
	public boolean loadEnd = false;		// 是否已经 返回过加载结果
	public long loadStartTime = 0;			// 记录 loadAd开始执行的时间戳（ms），用于统计时长

	public boolean isOpenTestMode = false;

	public abstract void startLoad();

	public MA2BaseAdapter(Activity activity, MA2AdapterInfo adapterInfo, AdEventCallback callback){
		activityRef = new WeakReference<>(activity);
		this.adapterInfo = adapterInfo;
		this.callback = callback;
	}

	/**
	 * Starts IDLE; nothing in this class moves it, so subclasses own its changes.
	 */
	public int status = MJ_ADS_STATUS_IDLE;
	@Retention(RetentionPolicy.SOURCE)
	public @interface MJ_ADS_STATUS{}
	public static final int MJ_ADS_STATUS_IDLE = 0;
	public static final int MJ_ADS_STATUS_LOADING = 1;
	public static final int MJ_ADS_STATUS_LOAD_SUCCESS = 2;
	public static final int MJ_ADS_STATUS_LOAD_FAILED = 3;
	public static final int MJ_ADS_STATUS_LOAD_PLAYING = 4;
	public static final int MJ_ADS_STATUS_LOAD_EXPIRED = 5;
	public static final int MJ_ADS_STATUS_ERROR = 6;

	public static class MA2AdapterInfo
	{
		public String id;
		public String adnetwork;
		public HashMap info;

		public Integer priority;			// 优先级
		public Integer priority2;

		/**
		 * Falls back to an empty MA2AdapterInfo when parsing throws or yields null, so id,
		 * adnetwork and both priorities may all be null.
		 */
		public static MA2AdapterInfo CreateFromJsonObject(JsonBuilder json)
		{
			try {
				Gson gson = new GsonBuilder().create();
				MA2AdapterInfo object = gson.fromJson(json.toString(), MA2AdapterInfo.class);
				if(null != object) return object;
			} catch (Exception e){}
			return new MA2AdapterInfo();
		}
	}

    public boolean isReady(){
		return false;
	}

    public void show(){}

    public final String getID(){
		return adapterInfo.id;
	}

	public final String getAdNetwork() {
		return adapterInfo.adnetwork;
	}

    public final void setAdapterUUID(String uuid) {
        this.adapterUUID = uuid;
    }

	public abstract String getCreativeID();

    public final short getLoadIndex() {
		return this.loadIndex;
	}
	public final void setLoadIndex(short loadIndex) {
		this.loadIndex = loadIndex;
	}
	public final boolean getLoadEnd() {
		return this.loadEnd;
	}
	public final void setLoadEnd(boolean loadEnd) {
		this.loadEnd = loadEnd;
	}
	/**
	 * Returns 0 before any load has started; otherwise elapsed time, e.g. start 1000 and now 1350
	 * gives 350 ms.
	 */
	public final long getLoadLatencyMs() {
		long latency = 0;
		if (this.loadStartTime > 0) {
			latency = (System.currentTimeMillis() - this.loadStartTime);
		}
		return latency;
	}

	public final void setAdSize(float width, float height) {
		adWidth = width;
		adHeight = height;
	}

	// === ===
	public void destroyBannerView() {}

	public View getBannerView() {
		return null;
	}

	/**
	 * Only an init still in progress is marked failed; a finished success or failure is left as it
	 * is.
	 */
	public final void initTimeOut() {
		String adNetwork = getAdNetwork();
		if(null != adNetwork) {
			Integer status = initStatuses.get(adNetwork);
			if(SDK_INIT_STATUS_INIT_ING == status) {
				initStatuses.put(adapterInfo.adnetwork, SDK_INIT_STATUS_INIT_FAILED);
			}
		}
	}

	// ====
	// 记录开始时间后，由各Adapter实现具体加载
	public final void loadAdWithAdapter() {
		this.loadStartTime = System.currentTimeMillis();
		startLoad();
	}

	public final void checkAndInitSDK()
	{
		String adNetwork = getAdNetwork();
		if(null == adNetwork) return;

		Integer status = initStatuses.get(adNetwork);
		if(null == status || SDK_INIT_STATUS_NULL == status) {

			// Marked in progress before loadWithCallback runs, so another adapter of the same
			// network calling in meanwhile skips a second init.
			initStatuses.put(adapterInfo.adnetwork, SDK_INIT_STATUS_INIT_ING);

			loadWithCallback(new InitCallback() {
				@Override
				public final void onInitResult(Boolean success) {
					// A FAILED state matches neither test above, so checkAndInitSDK does not try
					// that network again.
					if(success) initStatuses.put(adapterInfo.adnetwork, SDK_INIT_STATUS_INIT_SUCCESS);
					else initStatuses.put(adapterInfo.adnetwork, SDK_INIT_STATUS_INIT_FAILED);
				}
			});
		}
	}

	public final int getInitStatus() {
		String adNetwork = getAdNetwork();
		if(null != adNetwork) {
			Integer status = initStatuses.get(adNetwork);
			if (null != status) return status;
		}
		return SDK_INIT_STATUS_NULL;
	}

	public int getPriority() {
		if(null == adapterInfo.priority) return 0;
		return adapterInfo.priority;
	}

	public static final int MJ_POST_PRIORITY_STATUS_WAITING = -1;
	public static final int MJ_POST_PRIORITY_STATUS_DEFAULT = -2;

	@Retention(RetentionPolicy.SOURCE)
	public @interface MJ_POST_PRIORITY_STATUS{}
	/**
	 * Defaults to -2; -1 is the waiting code, and this class never assigns any other value.
	 */
	public @MJ_POST_PRIORITY_STATUS int postPriority = MJ_POST_PRIORITY_STATUS_DEFAULT;
	public final int getPostPriority()
	{
		return postPriority;
	}

	public final int getPriority2() {
		if(null == adapterInfo.priority2) return 0;
		return adapterInfo.priority2;
	}

	public abstract void loadWithCallback(InitCallback callback);

	/**
	 * Builds a small JSON record for this adapter, using the adapter id as both parentid and
	 * placement and the ad network as name.
	 */
	public String getADT()
	{
		JsonBuilder jb = new JsonBuilder();
		jb.fields.put("parent", "tb");
		jb.fields.put("parentid", getID());
		jb.fields.put("name", getAdNetwork());

		jb.fields.put("placement", getID());
		return jb.build();
	}
}
