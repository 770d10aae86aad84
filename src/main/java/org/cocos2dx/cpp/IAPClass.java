/*
 * Connects Google Play in-app billing to native game code. init builds an IabHelper with the key
 * set earlier; once setup succeeds it marks the service reachable and listens for purchase-update
 * broadcasts. Product queries fill inventorymap under lockInventorymap, then post a Runnable to
 * the UI thread that asks the helper for inventory. got_inventory_listener then fills in prices,
 * reports each SKU and restores owned purchases. purchase launches a flow whose listener either
 * records a non-consumed purchase or consumes it, and every outcome ends in a native callback; the
 * ifstartAsync flag lets one query or purchase run at a time and is cleared by each listener.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.cocos2dx.utils.IabBroadcastReceiver;
import org.cocos2dx.utils.IabHelper;
import org.cocos2dx.utils.IabResult;
import org.cocos2dx.utils.Inventory;
import org.cocos2dx.utils.InventoryInfo;
import org.cocos2dx.utils.Purchase;
import org.cocos2dx.utils.SkuDetails;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getInstance hands out one shared instance, which is also the broadcast listener, so store-side
 * purchase updates trigger a fresh inventory query.
 */
public class IAPClass implements IabBroadcastReceiver.IabBroadcastListener {
	/**
	 * Carries one batch of in-app and subscription SKUs to the UI thread; only the first iapcount
	 * and subscount entries of each array are used, so each count must not exceed its array's
	 * length.
	 */
	public class getAllProductsInfoNewRunnable implements Runnable {
		private String[] iapnames;
		private int iapcount;
		private String[] subnames;
		private int subscount;
		
		public getAllProductsInfoNewRunnable( String[] iapnames,int iapcount,String[] subnames,int subscount ){
			this.iapnames = iapnames;
			this.iapcount = iapcount;
			this.subnames = subnames;
			this.subscount = subscount;
		}

		@Override
		public void run() {
                    ArrayList<String> strlist=new ArrayList<String>();
                    for(int itmpid=0;itmpid<iapcount;itmpid++)
                    {
                        strlist.add(iapnames[itmpid]);
                    }
                    ArrayList<String> strlist_subs=new ArrayList<String>();
                    for(int itmpid=0;itmpid<subscount;itmpid++)
                    {
                        strlist_subs.add(subnames[itmpid]);
                    }
                    if(iaphelper!=null)
                    {
                        try {
                            iaphelper.queryInventoryAsync(true,strlist,strlist_subs,got_inventory_listener );
                        } catch (IabHelper.IabAsyncInProgressException e) {
                        }
                    }
		}
	}
	
	/**
	 * Same as the subscription variant but queries in-app SKUs only, passing null for the
	 * subscription list.
	 */
	public class getAllProductsInfoRunnable implements Runnable {
		private String[] iapnames;
		private int iapcount;
		
		public getAllProductsInfoRunnable( String[] iapnames,int iapcount ){
			this.iapnames = iapnames;
			this.iapcount = iapcount;
		}

		@Override
		public void run() {
			ArrayList<String> strlist=new ArrayList<String>();
			for(int itmpid=0;itmpid<iapcount;itmpid++)
			{
				strlist.add(iapnames[itmpid]);
			}
			if(iaphelper!=null)
			{
				try {
					iaphelper.queryInventoryAsync(true,strlist,null,got_inventory_listener );
				} catch (IabHelper.IabAsyncInProgressException e) {
				}
			}
		}
	}


	/**
	 * Shared instance returned by getInstance and passed to the broadcast receiver created in
	 * init.
	 */
	private static IAPClass instance = null;
	//购买流程锁
	private static Lock lockPurchase=new ReentrantLock();
	//定制商品锁
	private static Lock lockInventorymap=new ReentrantLock();
	//已完成购买记录
	public Map<String,Purchase>    item2purchasemap   =new HashMap<String,Purchase>();
	//定制商品
	public Map<String,InventoryInfo>   inventorymap   =new HashMap<String,InventoryInfo>();
	//记录不消耗商品列表(data map)
	private Map<String,String>         nocosumemap    =new HashMap<String,String>();
	
	private final long THREAD_PURCHASECHECK_INTERVAL=1000*60*2;
	private final long THREAD_PURCHASECHECK_INTERVAL_FIRST=1000*10;
	private boolean isFirstPurchaseThread=true;
	
	private static Map<String,JSONObject> dicPurchaseAutoCheck=new HashMap<String,JSONObject>();
	/**
	 * purchase uses these values for cosumerType: 2 selects the subscription flow, and 0 or 2
	 * marks the SKU as not consumed.
	 */
	private static final int PURCHASETYPE_INAPPPURCHASE=1;
	private static final int PURCHASETYPE_SUBSCRIPTION=2;
	private static final int PURCHASESTATE_NEEDVALIDATE=1; 
	private static final int PURCHASESTATE_OK=2; 
	private static final int PURCHASESTATE_RECEIVEDPRIZE=16;
	private static final String PURCHASE_FILENAME="purchase_incomplete";

    /**
     * Set only after setup succeeds; every query and purchase entry point checks it before doing
     * anything.
     */
    private boolean iap_network_conn=false;//Google IAP SERVICE是否可连
    private Activity currentactivity=null;
    private IabHelper iaphelper = null;
    /**
     * Set by getAllProductsInfo, getAllProductsInfoNew and purchase before starting async work,
     * and cleared first thing in each of the three listeners; a request arriving meanwhile is
     * dropped (queries) or reported as failed (purchase).
     */
    private boolean ifstartAsync = false;
    /**
     * Passed as the request code to both purchase flows.
     */
    private int RC_REQUEST = 10001; // arbitrary request code
    /**
     * Sent as developer payload with every purchase and compared exactly by
     * verifyDeveloperPayload; a returned purchase whose payload differs is reported as failed.
     */
    private String payload="ExampleStudioPayload123";
    /**
     * SKU of the purchase in flight; listeners report failure under this SKU when they have no
     * Purchase object.
     */
    private String strCosume = "";
    private IabBroadcastReceiver mBroadcastReceiver = null;
    /**
     * Replaced only after a successful query has been fully processed.
     */
    protected Inventory currentInventory;//online inventory
    
    static final String IAP_SENDPURCHASE_ORDERID = "IAP_SENDPURCHASE_ORDERID";
    static final String GOOGLE_IAP_SUBSCRIPTIONS_ORDERID = "GOOGLE_IAP_SUBSCRIPTIONS_ORDERID";
    
    private static final String LOG_TAG="AdPlugInIapLog";
    /**
     * Every price result, valid or not, reaches native code through getProductPriceCallback.
     */
    public native static void nativeGetProductPrice(String strSkuID,String strCurrency,String strprice,boolean isValid);
    /**
     * Every purchase outcome arrives via purchaseCallback; willcosume is true for results restored
     * from inventory or for already-owned items, and false for fresh purchase and consume
     * outcomes.
     */
    public native static void nativePurchaseID(String strSkuID,boolean ifSuccess,boolean willcosume);
    
    public String getBase64Encode()
    {
        return base64EncodedPublicKey;
    }
    private String base64EncodedPublicKey;
    /**
     * Handles results from every inventory query. On failure it sends one INVALID price callback.
     * On success it holds lockInventorymap for two passes: the first copies price, currency code
     * and price in cents into each requested InventoryInfo, and the second reports prices and
     * deals with owned purchases.
     */
    IabHelper.QueryInventoryFinishedListener got_inventory_listener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Cleared before any check, so a new request can start even when this result is a
            // failure.
            ifstartAsync=false;
            if(iaphelper==null)
            {return;}
            if (result.isFailure()) {
                System.out.println("----- onQueryInventoryFinished::"+result.getMessage());
                getProductPriceCallback("INVALID", "INVALID", "INVALID", false);
                return;
            }
            else
            {
                if(result.isSuccess())
                {
                	lockInventorymap.lock();
	                   for(Map.Entry<String,InventoryInfo> entry : inventorymap.entrySet()) {
	                   String strSkuID=entry.getKey();
	               		// SKUs the store did not return keep empty price fields and are reported
	               		// as invalid in the second pass.
	               		if(inventory.getSkuDetails(strSkuID)==null)
	               		{continue;}
		                   SkuDetails tmpskudetails=inventory.getSkuDetails(strSkuID);
		                   String strPrice=tmpskudetails.getPrice();
		                   InventoryInfo tmpiteminfo=entry.getValue();
		                   tmpiteminfo.sku_price=strPrice;
		                   tmpiteminfo.sku_currencycode=tmpskudetails.getCurrencyCode();
		                   tmpiteminfo.sku_priceIncents=tmpskudetails.getPriceInCents();
	                   }
                    // Each requested SKU missing from the result yields its own INVALID price
                    // callback; e.g. three requested SKUs with one unknown give two valid prices
                    // and one INVALID callback.
                    for(Map.Entry<String,InventoryInfo> entry : inventorymap.entrySet()) { 
                      String strSkuID=entry.getKey();
                      if(inventory.getSkuDetails(strSkuID)==null)
                      {
                    	  System.out.println("<=======> Can't get SkuDetails products");
                    	  getProductPriceCallback("INVALID", "INVALID", "INVALID", false);
                    	  continue;}
                      SkuDetails tmpskudetails=inventory.getSkuDetails(strSkuID);
                      String strPrice=tmpskudetails.getPrice();
                      InventoryInfo tmpiteminfo=entry.getValue();
                      System.out.println("<=======> getProductPriceCallback::::"+strSkuID+"::::"+strPrice+"::::"+tmpiteminfo.sku_priceIncents+"::::"+(tmpiteminfo.sku_priceIncents/1000.0));
                      // The currency code goes to the price callback as an empty string; the
                      // stored code appears only in the purchase callback's log line.
                      getProductPriceCallback(strSkuID, "", strPrice,true);
                      Purchase tmppuchase=inventory.getPurchase(strSkuID);
                      // The store's SKU type picks the branch: for subscriptions an existing
                      // purchase means still active and is reported as success, and no purchase is
                      // reported as failure, both with willcosume true.
                      if(tmpskudetails.getType().equalsIgnoreCase("subs"))    
                      {
                    	//有购买记录表示仍在订阅中,没有则可以继续订阅
                    	if(tmppuchase!=null)
                		{
                    		purchaseCallback(strSkuID,true,tmpiteminfo.sku_currencycode,tmppuchase.getOriginalJson(),tmppuchase.getSignature(),true);
                		}
                		else
                		{
                			purchaseCallback(strSkuID,false,tmpiteminfo.sku_currencycode,"INVALID","INVALID",true);
                		}
                      }
                      else
                      {//subscriptions do not need to consume
                	      // A consumable SKU with a pending purchase is consumed, and
                	      // consume_finished_listener reports the outcome; without a purchase
                	      // nothing is reported for it.
                	      if(nocosumemap.containsKey(strSkuID)==false)//consume products
                	      {
		                      if(tmppuchase!=null)
		                      {
		                    	  try {
		                    		  //subscriptions can not call iaphelper.consume
		    	                      iaphelper.consumeAsync(inventory.getPurchase(strSkuID), consume_finished_listener);  
		    	                  } catch (IabHelper.IabAsyncInProgressException e) {}
		                      }
                	      }
                	      else//no-consume products
                	      {
                	    	  // Non-consumed SKUs that the inventory shows as owned are reported
                	    	  // again as successful, restoring them on the native side.
                	    	  if(tmppuchase!=null)
                	    	  {
                	    		  purchaseCallback(strSkuID,true,tmpiteminfo.sku_currencycode,tmppuchase.getOriginalJson(),tmppuchase.getSignature(),true);
                	    	  }
                	      }
                      }
                    }
                    lockInventorymap.unlock();
                    currentInventory = inventory;//get online currentInventory
                }
            }
        }
    };
    //======================================================================
    IabHelper.OnConsumeFinishedListener consume_finished_listener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase,
                                      IabResult result) {
            ifstartAsync=false;
            if(purchase==null)
            {
                // Without a purchase, failure is reported for strCosume, the SKU of the last
                // purchase started.
                purchaseCallback(strCosume, false, "INVALID", "INVALID", "INVALID",false);
                return;
            }
            if (iaphelper == null)
            {
                purchaseCallback(purchase.getSku(), false, "INVALID", "INVALID", "INVALID",false);
                return;
            }
            if (result.isSuccess())
            {
            	addPurchase2Map(purchase);
            	lockInventorymap.lock();
            	InventoryInfo tmpinfo=inventorymap.get(purchase.getSku());
            	lockInventorymap.unlock();
            	if(tmpinfo!=null)
            		purchaseCallback(purchase.getSku(), true, tmpinfo.sku_currencycode,purchase.getOriginalJson(),purchase.getSignature(),false);
            	else
            		purchaseCallback(purchase.getSku(), true, "INVALID",purchase.getOriginalJson(),purchase.getSignature(),false);
            }
            else
            {
                //consume失败的情况下，用于补单处理
                purchaseCallback(purchase.getSku(), false, "INVALID",purchase.getOriginalJson(),purchase.getSignature(),false);
            }
        }
    };
    /**
     * Receives the result of either launch call; the outcome reaches purchaseCallback directly, or
     * through consume_finished_listener when a consume is started.
     */
    IabHelper.OnIabPurchaseFinishedListener purchase_finished_listener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            ifstartAsync=false;
            if(iaphelper==null)
            {
                purchaseCallback(strCosume, false, "INVALID", "INVALID", "INVALID",false);
                return;
            }
            if (result.isFailure())
            {
                Log.e("iapclass", "purchase failed:"+result.getResponse()+"msg:"+result.getMessage());
                
                //===========================================================================================
                if(result.getResponse()==IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED)
                {
                	if(purchase!=null)
                	{
                    	lockInventorymap.lock();
                    	InventoryInfo tmpinfo=inventorymap.get(purchase.getSku());
                    	lockInventorymap.unlock();
                    	if(tmpinfo!=null)
                    	{
                    		purchaseCallback(purchase.getSku(), true, tmpinfo.sku_currencycode,purchase.getOriginalJson(),purchase.getSignature(),true);
                    	}
                    	else
                    	{
                    		purchaseCallback(purchase.getSku(), true, "INVALID",purchase.getOriginalJson(),purchase.getSignature(),true);
                    	}
                	}
                	else
                	{
                	  // handle error here: the owned item is restored from the queried inventory
                    purchaseCallback(strCosume, false, "INVALID", "INVALID", "INVALID",false);
                    // ifstartAsync was cleared on entry, so this query is not blocked by the flag;
                    // a busy helper causes it to be skipped.
                    try {
                        iaphelper.queryInventoryAsync(got_inventory_listener );
                    } catch (IabHelper.IabAsyncInProgressException e) {
                    }
                	}
                }
                else
                {
                	// Any other failure response is reported as failure, carrying the purchase's
                	// data when the helper returned one.
                	if (purchase != null) {
                    	lockInventorymap.lock();
                    	InventoryInfo tmpinfo=inventorymap.get(purchase.getSku());
                    	lockInventorymap.unlock();
                    	if(tmpinfo!=null)
                        purchaseCallback(purchase.getSku(), false, tmpinfo.sku_currencycode,purchase.getOriginalJson(),purchase.getSignature(),false);
                    	else
                    	purchaseCallback(purchase.getSku(), false, "INVALID",purchase.getOriginalJson(),purchase.getSignature(),false);
                    }
                    else
                    {
                        purchaseCallback(strCosume, false, "INVALID", "INVALID", "INVALID",false);
                    }
                }
            }
            else
            {
                if(purchase==null)
                {
                    purchaseCallback(strCosume, false, "INVALID", "INVALID", "INVALID",false);
                    return;
                }
                else
                {
                    // A payload mismatch counts as a failed purchase; nothing is consumed or
                    // recorded.
                    if (!verifyDeveloperPayload(purchase))
                    {
                        lockInventorymap.lock();
                        InventoryInfo tmpinfo=inventorymap.get(purchase.getSku());
                        lockInventorymap.unlock();
                        if(tmpinfo!=null)
                        purchaseCallback(purchase.getSku(), false, tmpinfo.sku_currencycode,purchase.getOriginalJson(),purchase.getSignature(),false);
                        else
                        purchaseCallback(purchase.getSku(), false, "INVALID",purchase.getOriginalJson(),purchase.getSignature(),false);
                        return;
                    }
                    else
                    {
                        // SKUs in nocosumemap, including any bought with cosumerType 0 or 2, are
                        // recorded and reported at once; others are consumed first and reported by
                        // consume_finished_listener.
                        if(nocosumemap.containsKey(purchase.getSku()))
                        {
                            addPurchase2Map(purchase);
                            lockInventorymap.lock();
                            InventoryInfo tmpinfo=inventorymap.get(purchase.getSku());
                            lockInventorymap.unlock();
                            if(tmpinfo!=null)
                            purchaseCallback(purchase.getSku(), true, tmpinfo.sku_currencycode,purchase.getOriginalJson(),purchase.getSignature(),false);
                            else
                            purchaseCallback(purchase.getSku(), true, "INVALID",purchase.getOriginalJson(),purchase.getSignature(),false);
                        }
                        else//consume products
                        {
                        	try {
                        		iaphelper.consumeAsync(purchase, consume_finished_listener);
                            } catch (IabHelper.IabAsyncInProgressException e)
                            {
                            	// A busy helper means the consume never starts, so failure is
                            	// reported here and the purchase stays unconsumed.
                            	lockInventorymap.lock();
                            	InventoryInfo tmpinfo=inventorymap.get(purchase.getSku());
                            	lockInventorymap.unlock();
                            	if(tmpinfo!=null)
                                purchaseCallback(purchase.getSku(), false, tmpinfo.sku_currencycode,purchase.getOriginalJson(),purchase.getSignature(),false);
                            	else
                                purchaseCallback(purchase.getSku(), false, "INVALID",purchase.getOriginalJson(),purchase.getSignature(),false);
                            }
                        }
                    }
                }
            }
        }
    };
    /**
     * Accepts a purchase only when its developer payload equals the one purchase sent; a null
     * payload fails.
     */
    private boolean verifyDeveloperPayload(Purchase p)
    {
        String payload = p.getDeveloperPayload();
        if(payload!=null&&payload.equals(this.payload))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    public static IAPClass getInstance()
    {
        if(instance == null)
            instance = new IAPClass();
        return instance;
    }

    public IAPClass()
    {

    }
    
    public void setBase64PublicKey(String base64){
        this.base64EncodedPublicKey = base64;
    }
    
    /**
     * Must follow setBase64PublicKey, because the key is read when the helper is built. Setup runs
     * asynchronously; until it succeeds iap_network_conn stays false, queries return silently and
     * purchase reports failure.
     */
    public void init(Activity activity)
    {
        currentactivity = activity;
        iaphelper = new IabHelper(currentactivity, base64EncodedPublicKey);
        iaphelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    return;
                }
                if (iaphelper == null)
                    return;
                iap_network_conn = true;
                //=======================广播接收====================================
                mBroadcastReceiver = new IabBroadcastReceiver(IAPClass.getInstance());
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                currentactivity.registerReceiver(mBroadcastReceiver, broadcastFilter);
                System.out.println("-------------------------"+result.getMessage());
            }
        });
    }
    
    /**
     * 收到购买更新广播时重新查询库存
     */
    @Override
    public void receivedBroadcast() {
        //未处理的补充单信息
        try {
            // Queries without SKU lists; it neither checks nor sets ifstartAsync, and a busy
            // helper causes the refresh to be skipped.
            iaphelper.queryInventoryAsync(got_inventory_listener );
        } catch (IabHelper.IabAsyncInProgressException e) {
        }
    }
    /**
     * Replaces the set of SKUs treated as non-consumed; e.g. declaring {a,b} and then {c} leaves
     * only c. SKUs later added by purchase with type 0 or 2 stay in the set until the next call.
     */
    public void declareNoneConsumbleProducts(String [] nonconarraysku,int count)
    {
    	//每一次重新设置SKU都得先对ONLINE内购清理一次,否则nocosumemap中会积累很多上次添加的ids,因此清理很重要
    	nocosumemap.clear();
        for(int i=0;i<count;i++)
            nocosumemap.put(nonconarraysku[i], nonconarraysku[i]);
    }

    /**
     * Resets inventorymap to exactly the given SKUs, so results for other SKUs are ignored, then
     * hands the query to the UI thread. If setup has not succeeded or another operation is
     * running, the call is dropped with no callback.
     */
    public void getAllProductsInfo( String [] iapnames,int iapcount )
    {
        if(iaphelper!=null&&iap_network_conn&&!ifstartAsync)
        {
            ifstartAsync=true;
            lockInventorymap.lock();
            inventorymap.clear();
            for(int itmpid=0;itmpid<iapcount;itmpid++)
            {
                InventoryInfo tmpskuinfo=new InventoryInfo();
                tmpskuinfo.sku_name=iapnames[itmpid];
                inventorymap.put(tmpskuinfo.sku_name, tmpskuinfo);
            }
            lockInventorymap.unlock();
            currentactivity.runOnUiThread(new getAllProductsInfoRunnable(iapnames,iapcount));
        }
        else
        {
        	return;
        }
    }
    
    /**
     * Like getAllProductsInfo but also adds subscription SKUs to inventorymap; an ID that appears
     * in both arrays keeps a single entry.
     */
    public void getAllProductsInfoNew( String [] iapnames,int iapcount,String [] subnames,int subcount )
    {
        if(iaphelper!=null&&iap_network_conn&&!ifstartAsync)
        {
            ifstartAsync=true;
            lockInventorymap.lock();
            inventorymap.clear();
            for(int itmpid=0;itmpid<iapcount;itmpid++)
            {
                InventoryInfo tmpskuinfo=new InventoryInfo();
                tmpskuinfo.sku_name=iapnames[itmpid];
                inventorymap.put(tmpskuinfo.sku_name, tmpskuinfo);
            }
            for(int itmpid=0;itmpid<subcount;itmpid++)
            {
                InventoryInfo tmpskuinfo=new InventoryInfo();
                tmpskuinfo.sku_name=subnames[itmpid];
                inventorymap.put(tmpskuinfo.sku_name, tmpskuinfo);
            }
            lockInventorymap.unlock();
            currentactivity.runOnUiThread(new getAllProductsInfoNewRunnable(iapnames,iapcount,subnames,subcount));
        }
        else
        {
        	return;
        }
    }
    
    /**
     * cosumerType 2 launches a subscription flow and any other value a regular in-app flow; types
     * 0 and 2 also add goodsId to nocosumemap so the purchase is not consumed. If the service is
     * not ready or another operation is running, failure is reported at once.
     */
    public void purchase(String goodsId,int cosumerType)
    {
    	if(iaphelper!=null&&iap_network_conn&&!ifstartAsync)
    	{
    		if (cosumerType==0||PURCHASETYPE_SUBSCRIPTION==cosumerType)
            {
                nocosumemap.put(goodsId, goodsId);
            }
    		strCosume = goodsId;
            ifstartAsync=true;
            //购买检查
            try {
            	if(PURCHASETYPE_SUBSCRIPTION==cosumerType)
            	    iaphelper.launchSubscriptionPurchaseFlow(currentactivity, goodsId, RC_REQUEST,purchase_finished_listener,payload);
            	else
            		iaphelper.launchPurchaseFlow(currentactivity, goodsId, RC_REQUEST,purchase_finished_listener,payload );
            }
            catch (IabHelper.IabAsyncInProgressException e) {
                // The helper refused the launch because it was busy, so failure is reported for
                // goodsId.
                purchaseCallback(goodsId, false, "INVALID","INVALID","INVALID",false);
            }
            return;
    	}
        purchaseCallback(goodsId, false, "INVALID","INVALID","INVALID",false);
    }
    /**
     * Must be called from the activity's onActivityResult so the helper can finish the purchase
     * flow and fire purchase_finished_listener.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (iaphelper != null) {
            iaphelper.handleActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * Stores a new Purchase rebuilt from the original JSON and signature, keyed by SKU, so a later
     * purchase of the same SKU replaces the entry; a JSON parse failure is only printed.
     */
    private void addPurchase2Map(Purchase purchase) {
    	try {
    		Purchase tempPurchase=new Purchase(purchase.getItemType(),purchase.getOriginalJson(),purchase.getSignature());
			item2purchasemap.put(purchase.getSku(), tempPurchase);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Only the SKU, success flag and willcosume reach native code; the currency is just logged,
     * and the JSON and signature are dropped.
     */
    private void purchaseCallback(String strSkuID,Boolean ifSuccess,String strCurrency,String strOriginalJson,String strSignature,Boolean willcosume) {
        Log.d(LOG_TAG, "purchasecallback:"+strSkuID+","+ifSuccess+","+strCurrency+","+willcosume);
        nativePurchaseID(strSkuID,ifSuccess,willcosume);
    }

    /**
     * Forwards all four values to native code; failures arrive as INVALID strings with ifOK false.
     */
    private void getProductPriceCallback(String strSkuID, String strCurrencycode, String strPrice, boolean ifOK) {
        Log.d(LOG_TAG, "purchasecallback:"+strSkuID+","+strCurrencycode+","+strPrice);
        nativeGetProductPrice(strSkuID, strCurrencycode, strPrice,ifOK);
    }
}
