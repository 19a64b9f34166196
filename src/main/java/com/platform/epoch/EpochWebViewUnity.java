/*
 * Bridges calls from the Unity side to the native web view. Each entry point turns its JSON
 * settings string into display flags, builds an EpochWebViewSettings, and posts the EpochWebView
 * call onto the current activity's UI thread, so it returns before the view opens. A callBackNum
 * of 0 opens the view with no listener. Any other value attaches a listener that turns each event
 * into an EpochCallBackMessage tagged with that number and sent through
 * EpochCorePlayer.sendMessage; each message carries a WebViewState code, a WebLocation string, and
 * any results or login tokens. The mode-based overload maps an integer to WebViewMode, records it
 * with EpochWebViewClient, and picks both the URL and a per-mode settings preset.
 */
package com.platform.epoch;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member shown is static, and none reads instance state of the activity this class extends,
 * so callers use the class without an instance.
 */
@SuppressWarnings("CanBeFinal")
public class EpochWebViewUnity extends EpochCorePlayerActivity
{
	/**
	 * Log tag for the URL and settings debug lines in the URL-based and HTML-based entry points.
	 */
	private static final String TAG = "EpochWebViewUnity";

	/**
	 * Forwards the language string unchanged on the calling thread, unlike the view calls below,
	 * which are all posted to the UI thread.
	 */
	public static void SetLanguage(String DeviceLanguage)
	{
		EpochWebView.SetLanguage(DeviceLanguage);
	}

	/**
	 * The constant names double as data: the mode overload sends mode.toString() as WebLocation,
	 * so renaming a constant changes the string the receiving side gets. None is the fallback for
	 * codes outside the mapped range.
	 */
	public enum WebViewMode
	{
		Notice,
		Coupon,
		Certification,
		TermsInfo,
		Promotion,
		SetLimitLose,
		LimitLose,
		UPPTest,
		Customerservice,
		UPPInfo,
		CustomerInquiry,
		GameGuide,
		CertificationForUnresist,
		CertificationForReleaseDormancy,
		None,
		;

		/**
		 * Uses an explicit switch rather than indexing values(), so an unknown code such as 14 or
		 * -1 yields None instead of throwing. For example, 4 returns Promotion and 11 returns
		 * GameGuide.
		 */
		public static WebViewMode FromInteger(int x)
		{
			switch (x)
			{
				case 0:
					return Notice;
				case 1:
					return Coupon;
				case 2:
					return Certification;
				case 3:
					return TermsInfo;
				case 4:
					return Promotion;
				case 5:
					return SetLimitLose;
				case 6:
					return LimitLose;
				case 7:
					return UPPTest;
				case 8:
					return Customerservice;
				case 9:
					return UPPInfo;
				case 10:
					return CustomerInquiry;
				case 11:
					return GameGuide;
				case 12:
					return CertificationForUnresist;
				case 13:
					return CertificationForReleaseDormancy;
				default:
					return None;
			}
		}
	}

	/**
	 * URL-only overload with no settings object. callBackNum is both the switch that decides
	 * whether a listener is attached and the id echoed in every message, which lets the receiver
	 * match events to the request that opened the view.
	 */
	public static void ShowWebView(final String url, final int callBackNum)
	{
		//callBackNum == 0 -> 콜백이 필요없는경우 0이다. 기존 처럼그냥 띄우면 끝

		if (callBackNum == 0)
		{
			// View creation must run on Android's main thread, so the call is posted there. url
			// and callBackNum are final so the Runnable and listener can capture them.
			EpochCorePlayer.GetCurrentActivity().runOnUiThread(new Runnable()
			{
				public void run()
				{
					// Passing a null listener means nothing is reported back for this view, not
					// even open or close.
					EpochWebView.ShowWebView(url, null);
				}
			});
		}
		else // 0이 아닌경우 콜백이 필요한경우 이다 이 넘버를 그대로 가지고있다가 리스너의 콜백을 받고 유니티로 돌려줘야 한다
		{
			// The listener is created inside the Runnable, so it exists only once the UI thread
			// runs this code.
			EpochCorePlayer.GetCurrentActivity().runOnUiThread(new Runnable()
			{
				public void run()
				{
					// Each handler builds a fresh message addressed to callBackNum and adds
					// WebViewState before WebLocation, then any extra data. Here WebLocation is
					// the fixed string Web, except in the two login handlers.
					EpochWebView.ShowWebView(url, new EpochWebView.EpochWebViewListener()
					{
						// State codes in this listener run 0 for open through 5 for purchase
						// failure, per the inline notes on each handler. The login handlers use 8
						// and 10.
						@Override
						public void onOpen()
						{
							EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
							Message.AddMessageData("WebViewState", "0"); //Open
							Message.AddMessageData("WebLocation", "Web");
							EpochCorePlayer.sendMessage(Message);
						}

						@Override
						public void onClose()
						{
							EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
							Message.AddMessageData("WebViewState", "1"); //닫혔다.
							Message.AddMessageData("WebLocation", "Web");
							EpochCorePlayer.sendMessage(Message);
						}

						@Override
						public void onFail()
						{
							EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
							Message.AddMessageData("WebViewState", "2"); //실퍄다.
							Message.AddMessageData("WebLocation", "Web");
							EpochCorePlayer.sendMessage(Message);
						}

						@Override
						public void onSuccess()
						{
							EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
							Message.AddMessageData("WebViewState", "3"); //성공
							Message.AddMessageData("WebLocation", "Web");
							EpochCorePlayer.sendMessage(Message);
						}

						// The key/value pair goes in after the two standard fields. For example,
						// Key Result and Value OK yield WebViewState 3, WebLocation Web and Result
						// OK in one message.
						@Override
						public void onSuccess(String Key, String Value)
						{
							EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
							Message.AddMessageData("WebViewState", "3"); //성공
							Message.AddMessageData("WebLocation", "Web");
							Message.AddMessageData(Key, Value);
							EpochCorePlayer.sendMessage(Message);
						}

						// Shares state code 3 with the no-argument and single-pair success
						// handlers; only the extra fields tell the three apart.
						@Override
						public void onSuccess(HashMap<String, String> ResultMap)
						{
							EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
							Message.AddMessageData("WebViewState", "3"); //성공
							Message.AddMessageData("WebLocation", "Web");
							// Copies every entry in HashMap iteration order, which is unspecified.
							// An empty map still sends a success message holding only the two
							// standard fields.
							for(String Key : ResultMap.keySet())
							{
								Message.AddMessageData(Key, ResultMap.get(Key));
							}
							EpochCorePlayer.sendMessage(Message);
						}

						// Purchase results use their own codes, 4 and 5, so the receiver can tell
						// them from the generic success code 3 on the same callBackNum.
						@Override
						public void onWebPurchaseSuccess()
						{
							EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
							Message.AddMessageData("WebViewState", "4"); //구매 성공
							Message.AddMessageData("WebLocation", "Web");
							EpochCorePlayer.sendMessage(Message);
						}

						// Same as the no-argument purchase success, plus one caller-chosen field
						// added after the standard pair.
						@Override
						public void onWebPurchaseSuccess(String Key, String Value)
						{
							EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
							Message.AddMessageData("WebViewState", "4"); //구매 성공
							Message.AddMessageData("WebLocation", "Web");
							Message.AddMessageData(Key, Value);
							EpochCorePlayer.sendMessage(Message);
						}

						// Purchase failure carries no extra data, only state 5 and the location.
						@Override
						public void onWebPurchaseFail()
						{
							EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
							Message.AddMessageData("WebViewState", "5"); //구매 실패
							Message.AddMessageData("WebLocation", "Web");
							EpochCorePlayer.sendMessage(Message);
						}

						// Login success replaces the Web location with a source name and adds the
						// two tokens. The receiver therefore tells token deliveries apart by both
						// WebViewState 8 and WebLocation.
						@Override
						public void onWinJoyLoginSuccess(String idToken, String accessToken)
						{
							// 포털 Login webview 에서 Login 성공 시 해당 로그인 데이터를 유니티에 전달한다.
							EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
							// Code 8 is shared by this handler in every listener in the class,
							// whichever entry point opened the view.
							Message.AddMessageData("WebViewState", "8");
							Message.AddMessageData("WebLocation", "WinJoyLogin");
							Message.AddMessageData("IDToken", idToken);
							Message.AddMessageData("AccessToken", accessToken);
							EpochCorePlayer.sendMessage(Message);
						}

						// Mirrors the handler above but uses code 10 and the PCAppleLogin
						// location. IDToken and AccessToken are passed through as received.
						@Override
						public void onPCAppleLoginSuccess(String idToken, String accessToken)
						{
							// PC Apple Login webview 에서 Login 성공 시 해당 로그인 데이터를 유니티에 전달한다.
							EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
							Message.AddMessageData("WebViewState", "10");
							Message.AddMessageData("WebLocation", "PCAppleLogin");
							Message.AddMessageData("IDToken", idToken);
							Message.AddMessageData("AccessToken", accessToken);
							EpochCorePlayer.sendMessage(Message);
						}
					});
				}
			});
		}
	}

	/**
	 * Settings-string overload. The JSON keys SetShowDim, SetShowControlPanel, SetNotShowToday,
	 * SetFloatingBack, SetShowTitleBar and SetClose become builder flags, except on the
	 * portal-login path, which uses a fixed preset.
	 */
	public static void ShowWebView(final String url, final String settings, final int callBackNum)
	{
		// The URL is logged on the calling thread before any parsing, so it appears even if the
		// settings string is malformed.
		Log.d(TAG, "URL :: " + url);

		// Starts as an empty object so that a parse failure leaves a usable JSONObject. Malformed
		// settings then fall back to every flag false instead of aborting the call.
		JSONObject jsonObject = new JSONObject();
		try
		{
			// Parsing happens on the calling thread; only the resulting booleans are captured by
			// the posted Runnable.
			jsonObject = new JSONObject(settings);
		}
		catch (JSONException e)
		{
			// The stack trace is the only record of a bad settings string; execution continues
			// with the empty object.
			e.printStackTrace();
		}

		//어떤 데이터?가 있을까?
		final boolean fullScreen = jsonObject.optBoolean("SetShowDim");
		final boolean showControlPanel = jsonObject.optBoolean("SetShowControlPanel");
		final boolean showNotToday = jsonObject.optBoolean("SetNotShowToday");
		final boolean showFloatingBack = jsonObject.optBoolean("SetFloatingBack");
		final boolean showTitleBar = jsonObject.optBoolean("SetShowTitleBar");
		// SetClose is read here and in the HTML overload but not by the mode overload.
		final boolean setClose = jsonObject.optBoolean("SetClose");

		//이 다음 플로우는 위에 함수와 거의 동일 해야한다
		//callBackNum == 0 -> 콜백이 필요없는경우 0이다. 기존 처럼그냥 띄우면 끝

		if (callBackNum == 0)
		{
			// No-callback path: the same settings the general branch below uses, with a null
			// listener.
			EpochCorePlayer.GetCurrentActivity().runOnUiThread(new Runnable()
			{
				public void run()
				{
					// Title is fixed at Epoch_CommonWebView, and all six parsed flags apply,
					// matching the general callback branch. Switching callBackNum between 0 and
					// nonzero therefore changes only whether events are reported.
					EpochWebViewSettings iEpochWebViewSettings = new EpochWebViewSettings.EpochWebViewSettingsBuilder().SetTitle("Epoch_CommonWebView").SetShowTitle(showTitleBar).SetShowDim(fullScreen)
																													   .SetFloatingBack(showFloatingBack)
																													   .SetShowControlPanel(showControlPanel)
																													   .SetNotShowToday(showNotToday)
																													   .SetShowClose(setClose)
																													   .Build();

					// The three-argument EpochWebView.ShowWebView takes the built settings, unlike
					// the URL-only overload above.
					EpochWebView.ShowWebView(url, iEpochWebViewSettings, null);
				}
			});
		}
		else // 0이 아닌경우 콜백이 필요한경우 이다 이 넘버를 그대로 가지고있다가 리스너의 콜백을 받고 유니티로 돌려줘야 한다
		{
			// Callback path: the settings are chosen inside the Runnable, from the URL, before the
			// listener is attached.
			EpochCorePlayer.GetCurrentActivity().runOnUiThread(new Runnable()
			{
				public void run()
				{
					//콜백이 필요한경우 뷰창의 셋팅은 여기서 부터 다 처리 해주는게 좋겠다

					//로그인 뷰는 포털 로그인에서만 띄워야 한다.
					//그리고 토큰 관련 처리를 해야한다.
					String target = "UPP 테스트";
					// A plain substring test: the portal login marker anywhere in the URL,
					// including its query, selects the login preset unless livescore or scoretoday
					// also appears. All three conditions must hold.
					if (url.contains("portal.example/Login") == true && url.contains("livescore") == false && url.contains("scoretoday") == false)
					{
						// The login preset takes its title from the local target and keeps only
						// the dim flag from the settings string. It forces title, floating back,
						// control panel and not-today off, and never calls SetShowClose, so close
						// visibility is the builder's default.
						EpochWebViewSettings iEpochWebViewSettings = new EpochWebViewSettings.EpochWebViewSettingsBuilder().SetTitle(target).SetShowTitle(false).SetShowDim(fullScreen)
																														   .SetFloatingBack(false)
																														   .SetShowControlPanel(false)
																														   .SetNotShowToday(false)
																														   .Build();

						// Reads the built settings back through their getters, so the log shows
						// what the view will use after the preset overrides the parsed flags.
						Log.d(TAG, "EpochWebViewUnityeSettings fullScreen : " + iEpochWebViewSettings.GetShowDim() + "showControlPanel : " + iEpochWebViewSettings.GetUseControlBar() + "showFloatingBack :: " + iEpochWebViewSettings.GetUseFloatingBack() + "showNotToday :: " + iEpochWebViewSettings.GetNotShowToday() + "showClose" + iEpochWebViewSettings.GetShowClose());

						// Events from the login view are reported with WebLocation Web, the same
						// as the general branch. Only the two login-success handlers name their
						// source instead.
						EpochWebView.ShowWebView(url, iEpochWebViewSettings, new EpochWebView.EpochWebViewListener()
						{
							// Same state codes as the URL-only overload's listener: 0 open, 1
							// close, 2 fail.
							@Override
							public void onOpen()
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "0"); //Open
								Message.AddMessageData("WebLocation", "Web");
								EpochCorePlayer.sendMessage(Message);
							}

							@Override
							public void onClose()
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "1"); //닫혔다.
								Message.AddMessageData("WebLocation", "Web");
								EpochCorePlayer.sendMessage(Message);
							}

							@Override
							public void onFail()
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "2"); //실퍄다.
								Message.AddMessageData("WebLocation", "Web");
								EpochCorePlayer.sendMessage(Message);
							}

							@Override
							public void onSuccess()
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "3"); //성공
								Message.AddMessageData("WebLocation", "Web");

								EpochCorePlayer.sendMessage(Message);
							}

							// State 3 plus one caller-chosen field. The field is added last, after
							// WebViewState and WebLocation.
							@Override
							public void onSuccess(String Key, String Value)
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "3"); //성공
								Message.AddMessageData("WebLocation", "Web");
								Message.AddMessageData(Key, Value);
								EpochCorePlayer.sendMessage(Message);
							}

							// Copies all map entries in unspecified order. An empty map sends only
							// state 3 and Web.
							@Override
							public void onSuccess(HashMap<String, String> ResultMap)
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "3"); //성공
								Message.AddMessageData("WebLocation", "Web");
								for(String Key : ResultMap.keySet())
								{
									Message.AddMessageData(Key, ResultMap.get(Key));
								}
								EpochCorePlayer.sendMessage(Message);
							}

							// Purchase events arrive on the same listener as login events, so one
							// callBackNum can receive codes 4, 5, 8 or 10.
							@Override
							public void onWebPurchaseSuccess()
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "4"); //구매 성공
								Message.AddMessageData("WebLocation", "Web");
								EpochCorePlayer.sendMessage(Message);
							}

							@Override
							public void onWebPurchaseSuccess(String Key, String Value)
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "4"); //구매 성공
								Message.AddMessageData("WebLocation", "Web");
								Message.AddMessageData(Key, Value);
								EpochCorePlayer.sendMessage(Message);
							}

							@Override
							public void onWebPurchaseFail()
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "5"); //구매 실패
								Message.AddMessageData("WebLocation", "Web");
								EpochCorePlayer.sendMessage(Message);
							}

							// This is the event the login preset exists for. The tokens reach the
							// receiver under IDToken and AccessToken.
							@Override
							public void onWinJoyLoginSuccess(String idToken, String accessToken)
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "8");
								Message.AddMessageData("WebLocation", "WinJoyLogin");
								Message.AddMessageData("IDToken", idToken);
								Message.AddMessageData("AccessToken", accessToken);
								EpochCorePlayer.sendMessage(Message);
							}

							// Also wired on the login view, with code 10 and the PCAppleLogin
							// location.
							@Override
							public void onPCAppleLoginSuccess(String idToken, String accessToken)
							{
								// PC Apple Login webview
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "10");
								Message.AddMessageData("WebLocation", "PCAppleLogin");
								Message.AddMessageData("IDToken", idToken);
								Message.AddMessageData("AccessToken", accessToken);
								EpochCorePlayer.sendMessage(Message);
							}
						});
					}
					else // 일반 웹뷰
					{
						// General branch: identical builder calls to the no-callback path, so a
						// callback request shows the same view and only adds event reporting.
						EpochWebViewSettings iEpochWebViewSettings = new EpochWebViewSettings.EpochWebViewSettingsBuilder().SetTitle("Epoch_CommonWebView").SetShowTitle(showTitleBar).SetShowDim(fullScreen)
																														   .SetFloatingBack(showFloatingBack)
																														   .SetShowControlPanel(showControlPanel)
																														   .SetNotShowToday(showNotToday)
																														   .SetShowClose(setClose)
																														   .Build();

						// Same readback log as the login branch, with a different prefix so the
						// two branches can be told apart in the log.
						Log.d(TAG, "EpochWebViewUnity nw eSettings fullScreen : " + iEpochWebViewSettings.GetShowDim() + "showControlPanel : " + iEpochWebViewSettings.GetUseControlBar() + "showFloatingBack :: " + iEpochWebViewSettings.GetUseFloatingBack() + "showNotToday :: " + iEpochWebViewSettings.GetNotShowToday() + "showClose" + iEpochWebViewSettings.GetShowClose());

						// The handlers match the login branch's handlers one for one. Only the
						// settings object passed here differs.
						EpochWebView.ShowWebView(url, iEpochWebViewSettings, new EpochWebView.EpochWebViewListener()
						{
							// Open event, code 0, location Web.
							@Override
							public void onOpen()
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "0"); //Open
								Message.AddMessageData("WebLocation", "Web");
								EpochCorePlayer.sendMessage(Message);
							}

							@Override
							public void onClose()
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "1"); //닫혔다.
								Message.AddMessageData("WebLocation", "Web");
								EpochCorePlayer.sendMessage(Message);
							}

							@Override
							public void onFail()
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "2"); //실퍄다.
								Message.AddMessageData("WebLocation", "Web");
								EpochCorePlayer.sendMessage(Message);
							}

							@Override
							public void onSuccess()
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "3"); //성공
								Message.AddMessageData("WebLocation", "Web");

								EpochCorePlayer.sendMessage(Message);
							}

							// Single-pair success, code 3; the pair follows the two standard
							// fields.
							@Override
							public void onSuccess(String Key, String Value)
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "3"); //성공
								Message.AddMessageData("WebLocation", "Web");
								Message.AddMessageData(Key, Value);
								EpochCorePlayer.sendMessage(Message);
							}

							// Map-based success: every entry is copied after the standard fields,
							// and an empty map adds nothing.
							@Override
							public void onSuccess(HashMap<String, String> ResultMap)
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "3"); //성공
								Message.AddMessageData("WebLocation", "Web");
								for(String Key : ResultMap.keySet())
								{
									Message.AddMessageData(Key, ResultMap.get(Key));
								}
								EpochCorePlayer.sendMessage(Message);
							}

							// Purchase success without data, code 4.
							@Override
							public void onWebPurchaseSuccess()
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "4"); //구매 성공
								Message.AddMessageData("WebLocation", "Web");
								EpochCorePlayer.sendMessage(Message);
							}

							@Override
							public void onWebPurchaseSuccess(String Key, String Value)
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "4"); //구매 성공
								Message.AddMessageData("WebLocation", "Web");
								Message.AddMessageData(Key, Value);
								EpochCorePlayer.sendMessage(Message);
							}

							@Override
							public void onWebPurchaseFail()
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "5"); //구매 실패
								Message.AddMessageData("WebLocation", "Web");
								EpochCorePlayer.sendMessage(Message);
							}

							// Login tokens can arrive even though this view was not chosen as a
							// login view, and they are reported with the WinJoyLogin location
							// regardless.
							@Override
							public void onWinJoyLoginSuccess(String idToken, String accessToken)
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "8");
								Message.AddMessageData("WebLocation", "WinJoyLogin");
								Message.AddMessageData("IDToken", idToken);
								Message.AddMessageData("AccessToken", accessToken);
								EpochCorePlayer.sendMessage(Message);
							}

							// Apple login success, code 10, location PCAppleLogin, plus both
							// tokens.
							@Override
							public void onPCAppleLoginSuccess(String idToken, String accessToken)
							{
								// PC Apple Login webview
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "10");
								Message.AddMessageData("WebLocation", "PCAppleLogin");
								Message.AddMessageData("IDToken", idToken);
								Message.AddMessageData("AccessToken", accessToken);
								EpochCorePlayer.sendMessage(Message);
							}
						});
					}
				}
			});
		}
	}

	/**
	 * Mode overload: Mode picks both the URL and a fixed settings preset. PromotionURL is read
	 * only when the mode is Promotion.
	 */
	public static void ShowWebView(final int Mode, String administrationSettings, final int callBackNum, String PromotionURL)
	{
		// Codes outside 0 to 13 become None here.
		final WebViewMode mode = WebViewMode.FromInteger(Mode);
		// Receives the raw integer, not the mapped enum, so an unknown code is recorded as given
		// while mode becomes None. It runs on the calling thread before anything is posted.
		EpochWebViewClient.SetWebMode(Mode);

		// As in the other overloads, a parse failure keeps this empty object, and every flag reads
		// false.
		JSONObject jsonObject = new JSONObject();
		try
		{
			// administrationSettings is parsed the same way as the other overloads' settings
			// strings.
			jsonObject = new JSONObject(administrationSettings);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		//어떤 데이터?가 있을까?
		final boolean fullScreen = jsonObject.optBoolean("SetShowDim");
		final boolean showControlPanel = jsonObject.optBoolean("SetShowControlPanel");
		final boolean showNotToday = jsonObject.optBoolean("SetNotShowToday");
		final boolean showFloatingBack = jsonObject.optBoolean("SetFloatingBack");
		final boolean showTitleBar = jsonObject.optBoolean("SetShowTitleBar");
		// No-callback path: the mode still picks the URL.
		if (callBackNum == 0)
		{
			// URL selection happens inside the Runnable, so the URL getters run on the UI thread.
			EpochCorePlayer.GetCurrentActivity().runOnUiThread(new Runnable()
			{
				public void run()
				{
					// With callBackNum 0 the view opens with the mode's URL, or PromotionURL for
					// Promotion, and no settings object, so the parsed flags are not applied on
					// this path.
					EpochWebView.ShowWebView(mode == WebViewMode.Promotion ? PromotionURL : GetWebiVewModeURL(mode), null);
				}
			});
		}
		else
		{
			// Callback path: a preset is chosen per mode, then the URL, then the listener.
			EpochCorePlayer.GetCurrentActivity().runOnUiThread(new Runnable()
			{
				public void run()
				{
					// The chain covers every named mode, so exactly one branch assigns this and
					// only None reaches the final else.
					EpochWebViewSettings iEpochWebViewSettings;

					// 본인인증 관련 모드에서는 타이틀을 본인인증으로 설정한다.
					if (mode == WebViewMode.Certification || mode == WebViewMode.CertificationForUnresist || mode == WebViewMode.CertificationForReleaseDormancy)
					{
						// The three certification modes share one preset; only their URLs differ,
						// via GetWebiVewModeURL.
						iEpochWebViewSettings = new EpochWebViewSettings.EpochWebViewSettingsBuilder().SetTitle("본인인증").SetShowTitle(false).SetShowDim(fullScreen)
																									  .SetFloatingBack(false)
																									  .SetShowControlPanel(false)
																									  .SetNotShowToday(false)
																									  .Build();
					}
					else if (mode == WebViewMode.Coupon)
					{
						// Coupon, Notice, Promotion, SetLimitLose, LimitLose and UPPTest differ
						// only in title. Each hides the title bar, floating back, control panel
						// and not-today option, and keeps just the dim flag from the settings
						// string.
						iEpochWebViewSettings = new EpochWebViewSettings.EpochWebViewSettingsBuilder().SetTitle("쿠폰").SetShowTitle(false).SetShowDim(fullScreen)
																									  .SetFloatingBack(false)
																									  .SetShowControlPanel(false)
																									  .SetNotShowToday(false)
																									  .Build();
					}

					else if (mode == WebViewMode.Notice)
					{
						// Notice preset; the same flags as Coupon, with a different title.
						iEpochWebViewSettings = new EpochWebViewSettings.EpochWebViewSettingsBuilder().SetTitle("공지").SetShowTitle(false).SetShowDim(fullScreen)
																									  .SetFloatingBack(false)
																									  .SetShowControlPanel(false)
																									  .SetNotShowToday(false)
																									  .Build();
					}
					else if (mode == WebViewMode.TermsInfo)
					{
						// TermsInfo is the only preset that also calls SetShowClose(false).
						iEpochWebViewSettings = new EpochWebViewSettings.EpochWebViewSettingsBuilder().SetTitle("이용약관").SetShowTitle(false).SetShowDim(fullScreen)
																									  .SetFloatingBack(false)
																									  .SetShowControlPanel(false)
																									  .SetNotShowToday(false).SetShowClose(false)
																									  .Build();
					}
					else if (mode == WebViewMode.Promotion)
					{
						// The Promotion preset is built here, but its URL comes from PromotionURL
						// further down.
						iEpochWebViewSettings = new EpochWebViewSettings.EpochWebViewSettingsBuilder().SetTitle("프로모션").SetShowTitle(false).SetShowDim(fullScreen)
																									  .SetFloatingBack(false)
																									  .SetShowControlPanel(false)
																									  .SetNotShowToday(false)
																									  .Build();
					}
					else if (mode == WebViewMode.SetLimitLose)
					{
						// SetLimitLose and LimitLose get separate titles but identical flags.
						iEpochWebViewSettings = new EpochWebViewSettings.EpochWebViewSettingsBuilder().SetTitle("손실한도 설정").SetShowTitle(false).SetShowDim(fullScreen)
																									  .SetFloatingBack(false)
																									  .SetShowControlPanel(false)
																									  .SetNotShowToday(false)
																									  .Build();
					}

					else if (mode == WebViewMode.LimitLose)
					{
						iEpochWebViewSettings = new EpochWebViewSettings.EpochWebViewSettingsBuilder().SetTitle("손실한도").SetShowTitle(false).SetShowDim(fullScreen)
																									  .SetFloatingBack(false)
																									  .SetShowControlPanel(false)
																									  .SetNotShowToday(false)
																									  .Build();
					}

					else if (mode == WebViewMode.UPPTest)
					{
						// This title matches the local target used by the portal-login preset in
						// the URL-based overloads.
						iEpochWebViewSettings = new EpochWebViewSettings.EpochWebViewSettingsBuilder().SetTitle("UPP 테스트").SetShowTitle(false).SetShowDim(fullScreen)
																									  .SetFloatingBack(false)
																									  .SetShowControlPanel(false)
																									  .SetNotShowToday(false)
																									  .Build();
					}

					else if (mode == WebViewMode.Customerservice)
					{
						// Customer service, UPP info, customer inquiry and game guide take the
						// not-today option from the settings string instead of forcing it off.
						iEpochWebViewSettings = new EpochWebViewSettings.EpochWebViewSettingsBuilder().SetTitle("고객센터").SetShowTitle(false).SetShowDim(fullScreen)
																									  .SetFloatingBack(false)
																									  .SetShowControlPanel(false)
																									  .SetNotShowToday(showNotToday)
																									  .Build();
					}
					else if (mode == WebViewMode.UPPInfo)
					{
						// UPP info: the not-today option comes from the settings string;
						// everything else is off.
						iEpochWebViewSettings = new EpochWebViewSettings.EpochWebViewSettingsBuilder().SetTitle("UPP 안내").SetShowTitle(false).SetShowDim(fullScreen)
																									  .SetFloatingBack(false)
																									  .SetShowControlPanel(false)
																									  .SetNotShowToday(showNotToday)
																									  .Build();
					}
					else if (mode == WebViewMode.CustomerInquiry)
					{
						// Customer inquiry: same flag pattern as customer service.
						iEpochWebViewSettings = new EpochWebViewSettings.EpochWebViewSettingsBuilder().SetTitle("고객문의").SetShowTitle(false).SetShowDim(fullScreen)
																									  .SetFloatingBack(false)
																									  .SetShowControlPanel(false)
																									  .SetNotShowToday(showNotToday)
																									  .Build();
					}

					else if (mode == WebViewMode.GameGuide)
					{
						// Game guide: the last named mode, with the same flag pattern as the three
						// above.
						iEpochWebViewSettings = new EpochWebViewSettings.EpochWebViewSettingsBuilder().SetTitle("게임가이드").SetShowTitle(false).SetShowDim(fullScreen)
																									  .SetFloatingBack(false)
																									  .SetShowControlPanel(false)
																									  .SetNotShowToday(showNotToday)
																									  .Build();
					}
					else
					{
						// Reached only by None. No title is set, and the title bar follows
						// SetShowTitleBar, unlike every named mode, which hides it.
						iEpochWebViewSettings = new EpochWebViewSettings.EpochWebViewSettingsBuilder()
															.SetShowTitle(showTitleBar).SetShowDim(fullScreen)
															.SetFloatingBack(false)
															.SetShowControlPanel(false)
															.SetNotShowToday(false)
															.Build();
					}

					// Promotion loads the caller's URL, and every other mode asks
					// GetWebiVewModeURL. The two listeners below differ only in that URL.
					if (mode == WebViewMode.Promotion)
					{
						// PromotionURL is captured by the Runnable here; none of the other modes
						// read it.
						EpochWebView.ShowWebView(PromotionURL, iEpochWebViewSettings, new EpochWebView.EpochWebViewListener()
						{
							@Override
							public void onOpen()
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "0"); //Open
								// WebLocation in this listener is the constant's name, for example
								// Promotion, rather than the fixed Web used by the URL-based
								// overloads.
								Message.AddMessageData("WebLocation", mode.toString());
								EpochCorePlayer.sendMessage(Message);
							}

							@Override
							public void onClose()
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "1"); //닫혔다.
								Message.AddMessageData("WebLocation", mode.toString());
								EpochCorePlayer.sendMessage(Message);
							}

							@Override
							public void onFail()
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "2"); //실퍄다.
								Message.AddMessageData("WebLocation", mode.toString());
								EpochCorePlayer.sendMessage(Message);
							}

							@Override
							public void onSuccess()
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "3"); //성공
								Message.AddMessageData("WebLocation", mode.toString());

								EpochCorePlayer.sendMessage(Message);
							}

							@Override
							public void onSuccess(String Key, String Value)
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "3"); //성공
								Message.AddMessageData("WebLocation", mode.toString());
								Message.AddMessageData(Key, Value);
								EpochCorePlayer.sendMessage(Message);
							}

							@Override
							public void onSuccess(HashMap<String, String> ResultMap)
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "3"); //성공
								Message.AddMessageData("WebLocation", mode.toString());
								for(String Key : ResultMap.keySet())
								{
									Message.AddMessageData(Key, ResultMap.get(Key));
								}
								EpochCorePlayer.sendMessage(Message);
							}

							@Override
							public void onWebPurchaseSuccess()
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "4"); //구매 성공
								Message.AddMessageData("WebLocation", mode.toString());
								EpochCorePlayer.sendMessage(Message);
							}

							@Override
							public void onWebPurchaseSuccess(String Key, String Value)
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "4"); //구매 성공
								Message.AddMessageData("WebLocation", mode.toString());
								Message.AddMessageData(Key, Value);
								EpochCorePlayer.sendMessage(Message);
							}

							@Override
							public void onWebPurchaseFail()
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "5"); //구매 실패
								Message.AddMessageData("WebLocation", mode.toString());
								EpochCorePlayer.sendMessage(Message);
							}

							// The login handlers keep their fixed locations, WinJoyLogin and
							// PCAppleLogin, even in a mode view, instead of the mode name.
							@Override
							public void onWinJoyLoginSuccess(String idToken, String accessToken)
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "8");
								Message.AddMessageData("WebLocation", "WinJoyLogin");
								Message.AddMessageData("IDToken", idToken);
								Message.AddMessageData("AccessToken", accessToken);
								EpochCorePlayer.sendMessage(Message);
							}

							@Override
							public void onPCAppleLoginSuccess(String idToken, String accessToken)
							{
								// PC Apple Login webview
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "10");
								Message.AddMessageData("WebLocation", "PCAppleLogin");
								Message.AddMessageData("IDToken", idToken);
								Message.AddMessageData("AccessToken", accessToken);
								EpochCorePlayer.sendMessage(Message);
							}
						});
					}
					else
					{
						// For example, mode 0 maps to Notice and loads
						// EpochCorePlayer.GetNoticeURL().
						EpochWebView.ShowWebView(GetWebiVewModeURL(mode), iEpochWebViewSettings, new EpochWebView.EpochWebViewListener()
						{
							@Override
							public void onOpen()
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "0"); //Open
								// For mode 0 this sends WebLocation Notice.
								Message.AddMessageData("WebLocation", mode.toString());
								EpochCorePlayer.sendMessage(Message);
							}

							@Override
							public void onClose()
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "1"); //닫혔다.
								Message.AddMessageData("WebLocation", mode.toString());
								EpochCorePlayer.sendMessage(Message);
							}

							@Override
							public void onFail()
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "2"); //실퍄다.
								Message.AddMessageData("WebLocation", mode.toString());
								EpochCorePlayer.sendMessage(Message);
							}

							@Override
							public void onSuccess()
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "3"); //성공
								Message.AddMessageData("WebLocation", mode.toString());

								EpochCorePlayer.sendMessage(Message);
							}

							@Override
							public void onSuccess(String Key, String Value)
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "3"); //성공
								Message.AddMessageData("WebLocation", mode.toString());
								Message.AddMessageData(Key, Value);
								EpochCorePlayer.sendMessage(Message);
							}

							@Override
							public void onSuccess(HashMap<String, String> ResultMap)
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "3"); //성공
								Message.AddMessageData("WebLocation", mode.toString());
								// All result entries follow the standard fields, in unspecified
								// HashMap order.
								for(String Key : ResultMap.keySet())
								{
									Message.AddMessageData(Key, ResultMap.get(Key));
								}
								EpochCorePlayer.sendMessage(Message);
							}

							@Override
							public void onWebPurchaseSuccess()
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "4"); //구매 성공
								Message.AddMessageData("WebLocation", mode.toString());
								EpochCorePlayer.sendMessage(Message);
							}

							@Override
							public void onWebPurchaseSuccess(String Key, String Value)
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "4"); //구매 성공
								Message.AddMessageData("WebLocation", mode.toString());
								Message.AddMessageData(Key, Value);
								EpochCorePlayer.sendMessage(Message);
							}

							@Override
							public void onWebPurchaseFail()
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "5"); //구매 실패
								Message.AddMessageData("WebLocation", mode.toString());
								EpochCorePlayer.sendMessage(Message);
							}

							// Login success from a mode view: code 8, with both tokens passed
							// through unchanged.
							@Override
							public void onWinJoyLoginSuccess(String idToken, String accessToken)
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "8");
								Message.AddMessageData("WebLocation", "WinJoyLogin");
								Message.AddMessageData("IDToken", idToken);
								Message.AddMessageData("AccessToken", accessToken);
								EpochCorePlayer.sendMessage(Message);
							}

							@Override
							public void onPCAppleLoginSuccess(String idToken, String accessToken)
							{
								// PC Apple Login webview
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "10");
								Message.AddMessageData("WebLocation", "PCAppleLogin");
								Message.AddMessageData("IDToken", idToken);
								Message.AddMessageData("AccessToken", accessToken);
								EpochCorePlayer.sendMessage(Message);
							}
						});
					}
				}
			});
		}
	}

	/**
	 * HTML overload: the same flag parsing, branch rules and listeners as the settings-string
	 * overload, but htmlString goes along with url to ShowWebViewWithHTML. url alone still decides
	 * the login preset and appears in the log.
	 */
	public static void ShowWebViewWithHTML(String url, String htmlString, String settings, final int callBackNum)
	{
		// Only the URL is logged; the HTML content is not.
		Log.d(TAG, "URL :: " + url);

		// A malformed settings string leaves this empty object, so all six flags read false.
		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject = new JSONObject(settings);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		//어떤 데이터?가 있을까?
		final boolean fullScreen = jsonObject.optBoolean("SetShowDim");
		final boolean showControlPanel = jsonObject.optBoolean("SetShowControlPanel");
		final boolean showNotToday = jsonObject.optBoolean("SetNotShowToday");
		final boolean showFloatingBack = jsonObject.optBoolean("SetFloatingBack");
		final boolean showTitleBar = jsonObject.optBoolean("SetShowTitleBar");
		final boolean setClose = jsonObject.optBoolean("SetClose");

		//이 다음 플로우는 위에 함수와 거의 동일 해야한다
		//callBackNum == 0 -> 콜백이 필요없는경우 0이다. 기존 처럼그냥 띄우면 끝

		if (callBackNum == 0)
		{
			// No-callback path: the same common settings, with a null listener.
			EpochCorePlayer.GetCurrentActivity().runOnUiThread(new Runnable()
			{
				public void run()
				{
					// Same common preset as the general branch below.
					EpochWebViewSettings iEpochWebViewSettings = new EpochWebViewSettings.EpochWebViewSettingsBuilder().SetTitle("Epoch_CommonWebView").SetShowTitle(showTitleBar).SetShowDim(fullScreen)
																													   .SetFloatingBack(showFloatingBack)
																													   .SetShowControlPanel(showControlPanel)
																													   .SetNotShowToday(showNotToday)
																													   .SetShowClose(setClose)
																													   .Build();

					// The HTML is handed over with the URL; this class does not inspect it.
					EpochWebView.ShowWebViewWithHTML(url, htmlString, iEpochWebViewSettings, null);
				}
			});
		}
		else // 0이 아닌경우 콜백이 필요한경우 이다 이 넘버를 그대로 가지고있다가 리스너의 콜백을 받고 유니티로 돌려줘야 한다
		{
			// Callback path: the preset choice depends on url only, not on htmlString.
			EpochCorePlayer.GetCurrentActivity().runOnUiThread(new Runnable()
			{
				public void run()
				{
					//콜백이 필요한경우 뷰창의 셋팅은 여기서 부터 다 처리 해주는게 좋겠다

					//로그인 뷰는 포털 로그인에서만 띄워야 한다.
					//그리고 토큰 관련 처리를 해야한다.
					String target = "UPP 테스트";
					// The same three-part substring test as the settings-string overload: the
					// login marker must be present, and livescore and scoretoday absent.
					if (url.contains("portal.example/Login") == true && url.contains("livescore") == false && url.contains("scoretoday") == false)
					{
						// Login preset: dim flag from the settings string, everything else forced
						// off, and close left at the builder default.
						EpochWebViewSettings iEpochWebViewSettings = new EpochWebViewSettings.EpochWebViewSettingsBuilder().SetTitle(target).SetShowTitle(false).SetShowDim(fullScreen)
																														   .SetFloatingBack(false)
																														   .SetShowControlPanel(false)
																														   .SetNotShowToday(false)
																														   .Build();

						Log.d(TAG, "EpochWebViewUnityeSettings fullScreen : " + iEpochWebViewSettings.GetShowDim() + "showControlPanel : " + iEpochWebViewSettings.GetUseControlBar() + "showFloatingBack :: " + iEpochWebViewSettings.GetUseFloatingBack() + "showNotToday :: " + iEpochWebViewSettings.GetNotShowToday() + "showClose" + iEpochWebViewSettings.GetShowClose());

						// Events are reported with WebLocation Web; only the login handlers name
						// their source.
						EpochWebView.ShowWebViewWithHTML(url, htmlString, iEpochWebViewSettings, new EpochWebView.EpochWebViewListener()
						{
							@Override
							public void onOpen()
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "0"); //Open
								Message.AddMessageData("WebLocation", "Web");
								EpochCorePlayer.sendMessage(Message);
							}

							@Override
							public void onClose()
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "1"); //닫혔다.
								Message.AddMessageData("WebLocation", "Web");
								EpochCorePlayer.sendMessage(Message);
							}

							@Override
							public void onFail()
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "2"); //실퍄다.
								Message.AddMessageData("WebLocation", "Web");
								EpochCorePlayer.sendMessage(Message);
							}

							@Override
							public void onSuccess()
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "3"); //성공
								Message.AddMessageData("WebLocation", "Web");

								EpochCorePlayer.sendMessage(Message);
							}

							@Override
							public void onSuccess(String Key, String Value)
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "3"); //성공
								Message.AddMessageData("WebLocation", "Web");
								Message.AddMessageData(Key, Value);
								EpochCorePlayer.sendMessage(Message);
							}

							@Override
							public void onSuccess(HashMap<String, String> ResultMap)
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "3"); //성공
								Message.AddMessageData("WebLocation", "Web");
								// Copies every result entry into the message after the standard
								// fields; an empty map adds none.
								for(String Key : ResultMap.keySet())
								{
									Message.AddMessageData(Key, ResultMap.get(Key));
								}
								EpochCorePlayer.sendMessage(Message);
							}

							@Override
							public void onWebPurchaseSuccess()
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "4"); //구매 성공
								Message.AddMessageData("WebLocation", "Web");
								EpochCorePlayer.sendMessage(Message);
							}

							@Override
							public void onWebPurchaseSuccess(String Key, String Value)
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "4"); //구매 성공
								Message.AddMessageData("WebLocation", "Web");
								Message.AddMessageData(Key, Value);
								EpochCorePlayer.sendMessage(Message);
							}

							@Override
							public void onWebPurchaseFail()
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "5"); //구매 실패
								Message.AddMessageData("WebLocation", "Web");
								EpochCorePlayer.sendMessage(Message);
							}

							// Code 8 with both tokens, the same as in every other listener in the
							// class.
							@Override
							public void onWinJoyLoginSuccess(String idToken, String accessToken)
							{
								// 포털 Login webview 에서 Login 성공 시 해당 로그인 데이터를 유니티에 전달한다.
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "8");
								Message.AddMessageData("WebLocation", "WinJoyLogin");
								Message.AddMessageData("IDToken", idToken);
								Message.AddMessageData("AccessToken", accessToken);
								EpochCorePlayer.sendMessage(Message);
							}

							@Override
							public void onPCAppleLoginSuccess(String idToken, String accessToken)
							{
								// PC Apple Login webview 에서 Login 성공 시 해당 로그인 데이터를 유니티에 전달한다.
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "10");
								Message.AddMessageData("WebLocation", "PCAppleLogin");
								Message.AddMessageData("IDToken", idToken);
								Message.AddMessageData("AccessToken", accessToken);
								EpochCorePlayer.sendMessage(Message);
							}
						});
					}
					else // 일반 웹뷰
					{
						// General HTML branch: all six parsed flags apply, as in the no-callback
						// path.
						EpochWebViewSettings iEpochWebViewSettings = new EpochWebViewSettings.EpochWebViewSettingsBuilder().SetTitle("Epoch_CommonWebView").SetShowTitle(showTitleBar).SetShowDim(fullScreen)
																														   .SetFloatingBack(showFloatingBack)
																														   .SetShowControlPanel(showControlPanel)
																														   .SetNotShowToday(showNotToday)
																														   .SetShowClose(setClose)
																														   .Build();

						Log.d(TAG, "EpochWebViewUnity nw eSettings fullScreen : " + iEpochWebViewSettings.GetShowDim() + "showControlPanel : " + iEpochWebViewSettings.GetUseControlBar() + "showFloatingBack :: " + iEpochWebViewSettings.GetUseFloatingBack() + "showNotToday :: " + iEpochWebViewSettings.GetNotShowToday() + "showClose" + iEpochWebViewSettings.GetShowClose());

						// Same handler set and codes as the login branch above, with the common
						// settings.
						EpochWebView.ShowWebViewWithHTML(url, htmlString, iEpochWebViewSettings, new EpochWebView.EpochWebViewListener()
						{
							@Override
							public void onOpen()
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "0"); //Open
								Message.AddMessageData("WebLocation", "Web");
								EpochCorePlayer.sendMessage(Message);
							}

							@Override
							public void onClose()
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "1"); //닫혔다.
								Message.AddMessageData("WebLocation", "Web");
								EpochCorePlayer.sendMessage(Message);
							}

							@Override
							public void onFail()
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "2"); //실퍄다.
								Message.AddMessageData("WebLocation", "Web");
								EpochCorePlayer.sendMessage(Message);
							}

							@Override
							public void onSuccess()
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "3"); //성공
								Message.AddMessageData("WebLocation", "Web");

								EpochCorePlayer.sendMessage(Message);
							}

							@Override
							public void onSuccess(String Key, String Value)
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "3"); //성공
								Message.AddMessageData("WebLocation", "Web");
								Message.AddMessageData(Key, Value);
								EpochCorePlayer.sendMessage(Message);
							}

							// Map-based success, code 3; the entry order follows the HashMap.
							@Override
							public void onSuccess(HashMap<String, String> ResultMap)
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "3"); //성공
								Message.AddMessageData("WebLocation", "Web");
								for(String Key : ResultMap.keySet())
								{
									Message.AddMessageData(Key, ResultMap.get(Key));
								}
								EpochCorePlayer.sendMessage(Message);
							}

							@Override
							public void onWebPurchaseSuccess()
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "4"); //구매 성공
								Message.AddMessageData("WebLocation", "Web");
								EpochCorePlayer.sendMessage(Message);
							}

							@Override
							public void onWebPurchaseSuccess(String Key, String Value)
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "4"); //구매 성공
								Message.AddMessageData("WebLocation", "Web");
								Message.AddMessageData(Key, Value);
								EpochCorePlayer.sendMessage(Message);
							}

							@Override
							public void onWebPurchaseFail()
							{
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "5"); //구매 실패
								Message.AddMessageData("WebLocation", "Web");
								EpochCorePlayer.sendMessage(Message);
							}

							// Login tokens are forwarded even from a general view, with the
							// WinJoyLogin location.
							@Override
							public void onWinJoyLoginSuccess(String idToken, String accessToken)
							{
								// 포털 Login webview 에서 Login 성공 시 해당 로그인 데이터를 유니티에 전달한다.
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "8");
								Message.AddMessageData("WebLocation", "WinJoyLogin");
								Message.AddMessageData("IDToken", idToken);
								Message.AddMessageData("AccessToken", accessToken);
								EpochCorePlayer.sendMessage(Message);
							}

							@Override
							public void onPCAppleLoginSuccess(String idToken, String accessToken)
							{
								// PC Apple Login webview 에서 Login 성공 시 해당 로그인 데이터를 유니티에 전달한다.
								EpochCallBackMessage Message = new EpochCallBackMessage(callBackNum);
								Message.AddMessageData("WebViewState", "10");
								Message.AddMessageData("WebLocation", "PCAppleLogin");
								Message.AddMessageData("IDToken", idToken);
								Message.AddMessageData("AccessToken", accessToken);
								EpochCorePlayer.sendMessage(Message);
							}
						});
					}
				}
			});
		}
	}

	/**
	 * Closes through EpochWebView on the UI thread. When called from the same non-UI thread right
	 * after a show call, the close is queued behind the pending show Runnable, so it runs after
	 * the view is created.
	 */
	public static void CloseWebView()
	{
		EpochCorePlayer.GetCurrentActivity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				// No callback message is built here; any close event comes from the listener's
				// onClose, if a listener was attached.
				EpochWebView.CloseWebView();
			}
		});
	}

	/**
	 * Each case asks EpochCorePlayer for its URL at call time, so a URL changed there takes effect
	 * on the next open.
	 */
	public static String GetWebiVewModeURL(WebViewMode mode)
	{
		// Stays null for any mode without a case below.
		String URL = null;

		switch (mode)
		{
			case Notice:
				URL = EpochCorePlayer.GetNoticeURL();
				break;

			case Coupon:
				URL = EpochCorePlayer.GetCouponURL();
				break;

			case Certification:
				URL = EpochCorePlayer.GetSelfAuthURL();
				break;

			case TermsInfo:
				URL = EpochCorePlayer.GetTermsURL();
				break;

			case SetLimitLose:
				URL = EpochCorePlayer.GetSetLimitLoseURL();
				break;

			case LimitLose:
				URL = EpochCorePlayer.GetLimitLoseURL();
				break;

			case UPPTest:
				URL = EpochCorePlayer.GetUPPTestURL();
				break;

			case Customerservice:
				URL = EpochCorePlayer.GetCustomerServiceURL();
				break;

			case UPPInfo:
				URL = EpochCorePlayer.GetUPPInfoURL();
				break;

			case CustomerInquiry:
				URL = EpochCorePlayer.GetCustomerInquiry();
				break;

			case GameGuide:
				URL = EpochCorePlayer.GetGameGuide();
				break;

			case CertificationForUnresist:
				// Appends the parameter with an ampersand, so the self-auth URL is expected to
				// carry a query string already. For example, base?a=1 becomes
				// base?a=1&CallType=withdraw.
				URL = EpochCorePlayer.GetSelfAuthURL() + "&CallType=withdraw";
				break;

			case CertificationForReleaseDormancy:
				// Release-dormancy has its own getter rather than a suffix on the self-auth URL.
				URL = EpochCorePlayer.GetSelfAuthForReleaseDormancyURL();
				break;

			// Promotion and None have no case here, so they return null. Promotion callers pass
			// their own URL instead.
			default:
				break;
		}
		// Null here reaches EpochWebView unchanged on the mode paths that call this.
		return URL;
	}
}
