/*
 * Loads one feed ad through the Xiaomi mediation SDK and draws it by hand as a banner inside the
 * XiaomiAd instance's bannerContainerView. showAd sizes that container from XiaomiAd's banner
 * width and height, then loadBanner requests a single ad; on success showBanner inflates a layout
 * on the UI thread, fills in image, title and description, and registers the clickable views with
 * the SDK. A load error, an empty result, a render error or a thrown exception all call
 * XiaomiAd.showBannerByConfigs with indexcount + 1, and every outcome is reported through
 * _iAdListeners. Show counters kept on the shared XiaomiAd feed checkChangeButSize, which enlarges
 * the close button every N counted shows.
 */
package com.velsavex.ad.xm;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.velsavex.common.DensityUtil;
import com.velsavex.common.LogUtil;
import com.velsavex.configs.AdEventConfig;
import com.velsavex.jni.JNIHelper;

import java.util.ArrayList;
import java.util.List;

public class NativeSelfRenderBannerAd {

	/**
	 * Static, so every instance shares it; initNativeBannerView sets it to XiaomiAd's container
	 * and showAd only logs it.
	 */
	private static FrameLayout bannerContainer; // 广告容器
	private ImageView clIBannerView;

	private Activity mActivity;
	private ViewGroup nativeBannerAdView;
	/**
	 * The ad from the last successful load; showBanner, showAd and loadNativeAd all read it.
	 */
	private MMFeedAd _feead = null;

	/**
	 * Size in dp; showAd overwrites both values from XiaomiAd's st_banner_height and
	 * st_banner_width before each load.
	 */
	private int cHeightValue = 180;// 默认180
	private int cwidthValue = 180;// 默认180

	/**
	 * Position of this ad source in XiaomiAd's config order; each failure path asks XiaomiAd to
	 * try the next one.
	 */
	private int indexcount = 0;

	private boolean _adstate = false;
	private XiaomiAd _xiaomi = null;

	/**
	 * Number of total shows to pass before nativeBannerAdShowCount starts counting; with 2, the
	 * third onAdShown is the first one counted.
	 */
	private int first_native_banner_delayed_count_close = 0;

	/**
	 * -1 makes checkChangeButSize return false; the branch in showAd also needs a value above 0.
	 */
	private int native_banner_delayed_count_close = -1;// 每隔N次展示改变一次Banner关闭按钮大小

	private float banner_close_but_size = 0.0f;
	String _adId;

	/**
	 * Records the close time and clears the shown flag before sending the close event and hiding
	 * the view.
	 */
	View.OnClickListener adCloseListener = new View.OnClickListener() {
		public void onClick(View view) {
			_xiaomi._closeBannerTime = System.currentTimeMillis();
			_xiaomi.isShowBanner = false; // 广告是否显示中
			_xiaomi._iAdListeners.sendEvent(AdEventConfig.key.native_banner_close, AdEventConfig.native_banner_close);
			hideNativeAd();
		}
	};

	/**
	 * Each config key is read only when present, so missing keys keep the field defaults;
	 * Float.parseFloat throws NumberFormatException if banner_close_but_size is not a number.
	 */
	public NativeSelfRenderBannerAd(XiaomiAd xiaomi, Activity activity, String adId, int indexcount) {
		mActivity = activity;
		this.indexcount = indexcount;
		_xiaomi = xiaomi;
		this._adId=adId;
		if (JNIHelper.isLocalConfigKey("first_native_banner_delayed_count_close"))
			first_native_banner_delayed_count_close = JNIHelper
					.getLocalConfigInt("first_native_banner_delayed_count_close");
		if (JNIHelper.isLocalConfigKey("native_banner_delayed_count_close"))
			native_banner_delayed_count_close = JNIHelper.getLocalConfigInt("native_banner_delayed_count_close");
		if (JNIHelper.isLocalConfigKey("banner_close_but_size"))
			banner_close_but_size = Float.parseFloat(
					JNIHelper.getLocalConfigStr("banner_close_but_size"));
	}

	private void loadBanner() {
		// A new MMAdFeed is built for every load from the application context, and onCreate runs
		// before load.
		MMAdFeed feed = new MMAdFeed(mActivity.getApplication(), _adId);
		feed.onCreate();
		final MMAdConfig adconfig = new MMAdConfig();
		// Asks for one ad with 240x240 images.
		adconfig.imageWidth = 240;
		adconfig.imageHeight = 240;
		adconfig.adCount = 1;

		feed.load(adconfig, new MMAdFeed.FeedAdListener() {
			@Override
			public void onFeedAdLoaded(List<MMFeedAd> ads) {
				LogUtil.debug(JNIHelper.getSdkConfig().adName,"onFeedAdLoaded 当前广告数据List.size=" + (ads != null ? ads.size() : 0));
				// A null or empty list is handled like a load error: the next config index is
				// tried and a no-data event is sent.
				if (ads == null || ads.size() == 0) {
					LogUtil.debug(JNIHelper.getSdkConfig().adName,"onFeedAdLoaded 渲染原生Banner广告无数据");
					_xiaomi.showBannerByConfigs(indexcount + 1);
					_xiaomi.isShowBanner = false;
					_xiaomi._iAdListeners.sendEvent(AdEventConfig.key.native_banner_no_data,
							AdEventConfig.native_banner_no_data);
					return;
				}
				_xiaomi._iAdListeners.sendEvent(AdEventConfig.key.native_banner_request_success,
						AdEventConfig.native_banner_request_success);

				// adCount is 1, so only the first ad is used.
				_feead = ads.get(0);
				LogUtil.debug(JNIHelper.getSdkConfig().adName,"onFeedAdLoaded  渲染原生Banner广告:" + _feead.getTitle());
				showBanner();
			}

			@Override
			public void onFeedAdLoadError(MMAdError error) {
				LogUtil.debug(JNIHelper.getSdkConfig().adName,indexcount + "渲染原生Banner广告报错：code" + error.errorCode + "msg=" + error.errorMessage
						+ " #cHeightValue=" + cHeightValue + " #cwidthValue=" + cwidthValue);
				_xiaomi.showBannerByConfigs(indexcount + 1);
				_xiaomi.isShowBanner = false; // 广告是否显示中
				_adstate = false; // 广告布局状态
				_xiaomi._iAdListeners.sendEvent(AdEventConfig.key.native_banner_show_error,
						AdEventConfig.native_banner_show_error+"adId="+_adId+"code" + error.errorCode + "msg=" + error.errorMessage);
			}
		});

	}

	/**
	 * 返回广告视图后显示广告
	 */
	private void showBanner() {
		// Android view changes must run on the UI thread; the SDK callback may arrive elsewhere.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				try {
					Thread.sleep(120);
					initNativeBannerView();
					LogUtil.debug(JNIHelper.getSdkConfig().adName,
							"initNewNativeBannerView:  cHeightValue=" + cHeightValue + " #cWidthValue=" + cwidthValue
									+ " #first_native_banner_delayed_count_close="
									+ first_native_banner_delayed_count_close + " #checkChangeButSize()="
									+ (checkChangeButSize()));
					if (nativeBannerAdView != null) {
						// The enlarged size is converted from dp with dip2px; otherwise the
						// layout's own close button size stays.
						if (checkChangeButSize()) {
							LogUtil.debug(JNIHelper.getSdkConfig().adName,"banner_close_but_size >>>" + banner_close_but_size);
							nativeBannerAdView.findViewById(R.id.native_banner_close1).getLayoutParams().width = dip2px(
									mActivity, banner_close_but_size);
							nativeBannerAdView.findViewById(R.id.native_banner_close1).getLayoutParams().height = dip2px(
									mActivity, banner_close_but_size);
						}
						// A fresh view is inflated on each render, so the close listener is
						// attached every time.
						nativeBannerAdView.findViewById(R.id.native_banner_close1).setOnClickListener(adCloseListener);
						nativeBannerAdView.setVisibility(View.VISIBLE);
					}


						// Picks the image: first the first image URL containing "http", then the
						// icon URL under the same test; with neither, Glide gets an empty string
						// inside its own try, so an error there stays out of the outer handler.
						if (_feead.getImageList() != null && !_feead.getImageList().isEmpty()
								&& _feead.getImageList().get(0).getUrl() != null
								&& !_feead.getImageList().get(0).getUrl().equals("")
								&& _feead.getImageList().get(0).getUrl().indexOf("http") > -1) {

							LogUtil.debug(JNIHelper.getSdkConfig().adName,"原生Banner广告显示单图");
							final String imageUrl = _feead.getImageList().get(0).getUrl();
							Glide.with(mActivity)
									.load(imageUrl)
									.into((ImageView) nativeBannerAdView.findViewById(R.id.ad_media));

						} else if (_feead.getIcon() != null) {

							final String imageUrl = _feead.getIcon().getUrl();
							if ((imageUrl != null) && (!imageUrl.equals("")) && (imageUrl.indexOf("http") > -1)) {
								Glide.with(mActivity)
										.load(imageUrl)
										.into((ImageView) nativeBannerAdView.findViewById(R.id.ad_media));

							}
						}else{

							try {
								Glide.with(mActivity)
										.load("")
										.into((ImageView) nativeBannerAdView.findViewById(R.id.ad_media));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}




					// Looked up in bannerContainerView, which now holds the freshly added view;
					// right_view is both in the click list and the only close view.
					final List<View> clickViews = new ArrayList<View>(); // 单图+文字
					clickViews.add(_xiaomi.bannerContainerView.findViewById(R.id.background));
					clickViews.add(_xiaomi.bannerContainerView.findViewById(R.id.ad_media));
					clickViews.add(_xiaomi.bannerContainerView.findViewById(R.id.ad_call_to_action));
					LogUtil.debug(JNIHelper.getSdkConfig().adName,
							"initNewNativeBannerView ad_call_to_action:"
									+ _xiaomi.bannerContainerView.findViewById(R.id.ad_call_to_action));
					clickViews.add(_xiaomi.bannerContainerView.findViewById(R.id.right_view));

					final List<View> closeViews = new ArrayList<View>();
					closeViews.add(_xiaomi.bannerContainerView.findViewById(R.id.right_view));

					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
					_feead.registerView(mActivity, nativeBannerAdView,
							nativeBannerAdView.findViewById(R.id.native_small_view), clickViews, closeViews, params,
							new MMFeedAd.FeedAdInteractionListener() {

								@Override
								public void onAdShown(MMFeedAd ad) {
									LogUtil.debug(JNIHelper.getSdkConfig().adName,"Native Banner onAdShown >>>>>>>");
									// The total grows on every show, while nativeBannerAdShowCount
									// grows only once the total passes the first threshold.
									_xiaomi.nativeBannerAdTotalShowCount++;
									if (_xiaomi.nativeBannerAdTotalShowCount > first_native_banner_delayed_count_close) {
										_xiaomi.nativeBannerAdShowCount++;
									}
									_xiaomi.isShowBanner = true; // 广告是否显示中
									_adstate = true; // 广告布局状态
									_xiaomi._iAdListeners.sendEvent(AdEventConfig.key.banner_show_all,
											AdEventConfig.banner_show_all);
									_xiaomi._iAdListeners.sendEvent(AdEventConfig.key.native_banner_show_success,
											AdEventConfig.native_banner_show_success);
								}

								@Override
								public void onAdClicked(MMFeedAd ad) {
									// A click hides the banner and clears both state flags.
									_xiaomi.isShowBanner = false; // 广告是否显示中
									_adstate = false; // 广告布局状态

									hideNativeAd();
									_xiaomi._iAdListeners.sendEvent(AdEventConfig.key.native_banner_click_success,
											AdEventConfig.native_banner_click_success);
								}

								@Override
								public void onAdError(MMFeedAd ad, MMAdError error) {
									// A render error after registration also moves on to the next
									// config entry.
									_xiaomi.showBannerByConfigs(indexcount + 1);
									_xiaomi.isShowBanner = false;
									_adstate = false;
									_xiaomi._iAdListeners.sendEvent(AdEventConfig.key.native_banner_show_error,
											AdEventConfig.native_banner_show_error + " adId=" + _adId
													+ " code+" + error.errorCode + " msg=" + error.errorMessage);
								}
							}, null);


					((TextView) _xiaomi.bannerContainerView.findViewById(R.id.ad_source))
							.setText(_feead.getDescription() == null ? "" : _feead.getDescription());
					((TextView) _xiaomi.bannerContainerView.findViewById(R.id.ad_title))
							.setText(_feead.getTitle() != null ? _feead.getTitle() : "");
				} catch (Exception ex) {
					// Any exception while rendering, such as a missing view, falls back to the
					// next config and reports the message.
					ex.printStackTrace();
					_xiaomi.showBannerByConfigs(indexcount + 1);
					_xiaomi.isShowBanner = false; // 广告是否显示中
					_xiaomi._iAdListeners.sendEvent(AdEventConfig.key.native_banner_show_error,
							AdEventConfig.native_banner_show_error + "内部代码抛出异常：" + ex.getMessage());

					LogUtil.debug(JNIHelper.getSdkConfig().adName,"原生Banner广告加载异常:  error=null");
				}

			}
		});

	}

	/**
	 * 初始化原生图标机View
	 */
	private void initNativeBannerView() {
		// Hides XiaomiAd's current banner, then adds a freshly inflated native_banner_new sized in
		// px; 180 dp at density 2 gives 360 px.
		bannerContainer = _xiaomi.bannerContainerView;
		/// 隐藏原生BANNER
		_xiaomi.hideBanner("");

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DensityUtil.dip2px(mActivity, cwidthValue),
				DensityUtil.dip2px(mActivity, cHeightValue));
		nativeBannerAdView = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.native_banner_new, null);
		nativeBannerAdView.setLayoutParams(params);
		_xiaomi.bannerContainerView.addView(nativeBannerAdView);
	}

	/**
	 * Rounds to the nearest pixel: 15 dp at density 2.75 gives 41.25 + 0.5 = 41.75, truncated to
	 * 41.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 显示原生图标广告
	 */
	public void showAd() {

		cHeightValue = _xiaomi.st_banner_height;
		cwidthValue = _xiaomi.st_banner_width;
		LogUtil.debug(JNIHelper.getSdkConfig().adName,"loadImageNativeAd：" + bannerContainer + ";_adstate=" + _adstate + ";高度=" + cHeightValue
				+ " 宽度=" + cwidthValue + " _feead=" + _feead);
		// Height is always set; width only when not portrait, so in portrait the container keeps
		// its current width.
		ViewGroup.LayoutParams _params = _xiaomi.bannerContainerView.getLayoutParams();
		_params.height = DensityUtil.dip2px(mActivity, cHeightValue);
		// 设置宽度
		if (JNIHelper.getScreenOrientation(mActivity) != Configuration.ORIENTATION_PORTRAIT) {
			_params.width = DensityUtil.dip2px(mActivity, cwidthValue);
		}
		_xiaomi.bannerContainerView.setLayoutParams(_params);

		if (clIBannerView != null)
			clIBannerView.setVisibility(View.VISIBLE);

		// The load is asynchronous, so the block below works on the ad and view left by an earlier
		// load.
		loadBanner();

		if (_feead != null && nativeBannerAdView != null) {
			// 按展示次数调整关闭按钮大小
			if (native_banner_delayed_count_close > 0) {

				// With native_banner_delayed_count_close 3 the divisor is 4: a count of 3 gives
				// (3+1) % 4 == 0 and the configured size, while other counts get 15 dp.
				if (_xiaomi.nativeBannerAdShowCount > 0 && (_xiaomi.nativeBannerAdShowCount+1) % (native_banner_delayed_count_close+1) == 0) {
					nativeBannerAdView.findViewById(R.id.native_banner_close1).getLayoutParams().width = dip2px(
							mActivity, banner_close_but_size);
					nativeBannerAdView.findViewById(R.id.native_banner_close1).getLayoutParams().height = dip2px(
							mActivity, banner_close_but_size);

				} else {
					nativeBannerAdView.findViewById(R.id.native_banner_close1).getLayoutParams().width = dip2px(
							mActivity, 15);
					nativeBannerAdView.findViewById(R.id.native_banner_close1).getLayoutParams().height = dip2px(
							mActivity, 15);
				}
			}
			nativeBannerAdView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 加载图标广告
	 */
	public void loadNativeAd(RelativeLayout.LayoutParams layoutParams) {
		// Re-renders only when an earlier ad and its view both exist.
		if (_feead != null && nativeBannerAdView != null) {
			showBanner();
		}

	}

	public boolean showNativeAd() {
		return false;
	}

	/**
	 * 隐藏原生图标广告
	 */

	public void hideNativeAd() {

		// The close time is recorded even when no view exists; INVISIBLE keeps the view's layout
		// space.
		_xiaomi._closeBannerTime = System.currentTimeMillis();
		try {
			if (nativeBannerAdView != null)
				nativeBannerAdView.setVisibility(View.INVISIBLE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private static void logOut(String str) {
	}

	/***
	 * 检查关闭大小
	 */
	public boolean checkChangeButSize() {
		LogUtil.debug(JNIHelper.getSdkConfig().adName,
				"关闭按钮间隔：" + native_banner_delayed_count_close + "次，改变一次大小,当前展示次数：" + _xiaomi.nativeBannerAdShowCount);
		if (native_banner_delayed_count_close == -1)
			return false;
		// With an interval of 2 the divisor is 3, so counts 3, 6 and 9 return true, and a count of
		// 0 always returns false.
		if (_xiaomi.nativeBannerAdShowCount > 0 && _xiaomi.nativeBannerAdShowCount % (native_banner_delayed_count_close+1) == 0) {
			return true;
		} else {
			return false;
		}

	}

}
