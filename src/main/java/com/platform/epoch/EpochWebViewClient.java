/*
 * Decides what happens to each page a WebView loads: it updates the progress bar and the back,
 * forward, refresh and stop controls, and it routes custom-scheme and special URLs to listener
 * callbacks, other apps or the store. The constructor takes the views from the layout object and
 * the flags from the settings object; the UI helpers read both on every page start and finish.
 * shouldOverrideUrlLoading checks a URL against an ordered chain of rules, and the first rule that
 * matches decides the result. The static webMode is shared by all instances and changes how
 * "epoch" success URLs are reported, so set it before the page loads.
 */
package com.platform.epoch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is for 웹뷰의 클라이언트 설정.
 */
public class EpochWebViewClient extends WebViewClient
{
    private static final String TAG = "EpochWebViewClient";

    //1. Core Variable
    private Activity activity;
    /**
     * Receives the results decoded from custom-scheme URLs; each call to it is guarded, so null
     * means the results are dropped.
     */
    private EpochWebView.EpochWebViewListener listener;
    /**
     * Null turns off every UI helper below, since each one checks it first.
     */
    private EpochWebViewSettings webViewSettings;

    //2. UI Variable
    private LinearLayout controlLayout;
    /**
     * These stay null when no layout is passed; every helper checks its view for null before
     * touching it.
     */
    private ImageButton control_back;
    private ImageButton control_forward ;
    private ImageButton control_refresh ;
    private ImageButton control_stop ;
    private Button floatBackButton;
    private FrameLayout webFrame;
    private ProgressBar progressBar;

    private boolean isHaveError = false;

    //3. Status Variable
    private static int webMode = 0;

    //-----------------METHOD ZONE-----------------//
    //1. Init method
    /**
     * 사용자가 이벤트를 처리하는 클래스와 세팅할 사용자 설정 클래스를 설정.
     * 
     * @param activity Activity
     * @param webViewLayout EpochWebViewLayout
     * @param webViewSettings EpochWebViewSettings
     * @param listener EpochWebViewListener
     */
    public EpochWebViewClient(Activity activity, EpochWebViewLayout webViewLayout, EpochWebViewSettings webViewSettings, EpochWebView.EpochWebViewListener listener)
    {
        // Only the references are stored here, and nothing is shown or changed until the first
        // page event.
        this.activity = activity;
        this.webViewSettings = webViewSettings;
        this.listener = listener;

        //2. 레이아웃 설정
        if(webViewLayout != null)
        {
            controlLayout = webViewLayout.GetControlLayOut();
            control_back = webViewLayout.GetControlBackButton();
            control_forward = webViewLayout.GetControlForwardButton();
            control_refresh = webViewLayout.GetControlRefreshButton();
            control_stop = webViewLayout.GetControlStopButton();
            floatBackButton = webViewLayout.GetFloatBackButton();
            webFrame = webViewLayout.GetWebFrame();
            progressBar = webViewLayout.GetProgressBar();
        }
    }

    /**
     * 웹 페이지 모드 설정
     */
    public static void SetWebMode(int webMode)
    {
        // Static, so the value applies to every client instance, including ones already created;
        // the value 3 turns on the consent fields and toasts when an "epoch" success URL arrives.
        EpochWebViewClient.webMode = webMode;
    }

    /*
    2. Override Method
     */
    @Override
    public void onPageStarted(WebView Webview, String url, Bitmap favicon)
    {
        // Progress and button state are refreshed at both start and finish, so the controls match
        // the history on either side of a load.
        isHaveError = false;
        //1. 시작할 때는 프로그레스바를 보이고 컨트롤 버튼 상태를 갱신함.
        SetProgressBar(View.VISIBLE);
        SetControl_FloatingBack(Webview);
        SetControl_BackAndForward(Webview);
        SetControl_Stop();
    }

    /**
     * The stop button shown at start is swapped back to refresh here, once loading ends.
     */
    @Override
    public void onPageFinished(WebView Webview, String Url)
    {
        //1. 웹 페이지 로딩이 끝났을 때 설정.
        SetProgressBar(View.GONE);
        SetControl_FloatingBack(Webview);
        SetControl_BackAndForward(Webview);
        SetControl_Refresh();
        super.onPageFinished(Webview, Url);
    }

    //SSL 인증서 오류 시 로딩을 취소하고 사용자에게 알린다.
    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error)
    {
        // Both dialog buttons call cancel, so the page with the certificate error never proceeds,
        // whichever button the user taps.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String message = "이 사이트의 보안 인증서는 신뢰하는 보안 인증서가 아닙니다.";
        builder.setMessage(message);
        builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        });
        builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    
    //프로토콜에 맞춰 다른 화면을 띄워주거나, 리스너로 결과를 전달한다.
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url)
    {
        // Rules are tried in order: the browse list, the "epoch" scheme, winjoy login, the
        // login-cookie URL, intent URLs, livescore, market, uniwebview and then any other
        // non-network scheme; anything left is passed to the default handling.
        Log.d(TAG, "Load URL :: " + url);
        if(TextUtils.isEmpty(url) == true)
        {
            return super.shouldOverrideUrlLoading(view, url);
        }

        //1. 각 요청마다 처리
        final Uri uri = Uri.parse(url);

        //Browse Check
        if(!EpochCorePlayer.GetBrowseList().isEmpty()){
            // Only an exact string match counts. A match is opened by an outside ACTION_VIEW
            // handler and the WebView does not load it, even when no app can open it.
            for(int i = 0; i < EpochCorePlayer.GetBrowseList().size(); i++){
                if(url.equals(EpochCorePlayer.GetBrowseList().get(i))){
                    try{
                        Intent stringWeb = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(stringWeb);
                        Log.i(TAG, "EpochWebViewClient Browse Start Activity");
                        return true;
                    }catch (android.content.ActivityNotFoundException e){
                        e.printStackTrace();
                    }
                    return true;
                }
            }

        }

        //====스킴 처리 부분 ====//
        if(uri.getScheme().equalsIgnoreCase("epoch") == true)
        {
            // Shared by the success branches; the consent keys are added only in mode 3, so in
            // other modes the map carries only NightPushAgreement.
            HashMap<String, String> hashMap = new HashMap<String, String>();

            if(webMode == 3)
            {
                //2.2 수신 동의 여부 처리
                Date currentTime = new Date();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
                String getTime = formatter.format(currentTime);
                hashMap.put("DayPushAgreement", String.valueOf(url.toLowerCase().contains("pushagree")));
                hashMap.put("SMSAgreement", String.valueOf(url.toLowerCase().contains("smsagree")));
                hashMap.put("MarketingAgreement", String.valueOf(url.toLowerCase().contains("marketingagree")));
                hashMap.put("RequiredCheck", "true");

                if(uri.getHost().toLowerCase().startsWith("success") == true)
                {
                    // The toast has four cases: none of the four markers, all four, pushnight with
                    // some others missing, and some markers without pushnight. In the
                    // pushagree-and-smsagree example the last case applies and reports night push
                    // as refused.
                    if(!url.toLowerCase().contains("pushagree") && !url.toLowerCase().contains("smsagree") && !url.toLowerCase().contains("marketingagree") && !url.toLowerCase().contains("pushnight"))
                    {
                        Toast.makeText(EpochCorePlayer.GetCurrentActivity().getApplicationContext(), "[잼팟]"+ getTime + " 광고성 수집 및 이용/수신 거부 | 야간 푸쉬 거부 처리되었습니다.",Toast.LENGTH_LONG).show();
                    }else if(url.toLowerCase().contains("pushagree") && url.toLowerCase().contains("smsagree") && url.toLowerCase().contains("marketingagree") && url.toLowerCase().contains("pushnight")){
                        Toast.makeText(EpochCorePlayer.GetCurrentActivity().getApplicationContext(), "[잼팟]"+ getTime + " 광고성 수집 및 이용/수신 동의 | 야간 푸쉬 동의 처리되었습니다.",Toast.LENGTH_LONG).show();
                    }else if(url.toLowerCase().contains("pushnight")){
                        Toast.makeText(EpochCorePlayer.GetCurrentActivity().getApplicationContext(), "[잼팟]"+ getTime + " 광고성 수집 및 이용/수신 동의 | 야간 푸쉬 동의 처리되었습니다.",Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(EpochCorePlayer.GetCurrentActivity().getApplicationContext(), "[잼팟]"+ getTime + " 광고성 수집 및 이용/수신 동의 | 야간 푸쉬 거부 처리되었습니다.",Toast.LENGTH_LONG).show();
                    }
                }
            }

            //3. 성공한 경우
            if(uri.getHost().toLowerCase().startsWith("success") == true)
            {
                // Success tests for the host starting with "success" come first, so a host such as
                // "success_fail" never reaches the fail branch.
                if(url.toLowerCase().contains("pushnight") == true)
                {
                    if(listener != null)
                    {
                        hashMap.put("NightPushAgreement", "true");
                        listener.onSuccess(hashMap);
                    }
                }
                else
                {
                    if(listener != null)
                    {
                        hashMap.put("NightPushAgreement", "false");
                        listener.onSuccess(hashMap);
                    }
                }
            }

            //4. 에러의 경우
            else if(uri.getHost().contains("fail") == true)
            {
                // Host tests use contains and stop at the first match, so the order of these
                // branches decides which callback fires.
                if(listener != null)
                    listener.onFail();
            }

            //5. 닫기 인 경우
            else if(uri.getHost().contains("close") == true)
            {
                if(listener != null)
                    listener.onClose();
            }

            //결제 성공
            else if(uri.getHost().contains("purchaseSuccess") == true)
            {
                // The order id is the text after the first "orderid=" token.
                String[] splitStr = url.split("orderid=");
                if(listener != null)
                {
                    listener.onSuccess("OptString", splitStr[1]);
                }
            }
            //결제 성공
            else if(uri.getHost().contains("purchasesuccess") == true)
            {
                String[] splitStr = url.split("orderId=");
                if(listener != null)
                {
                    listener.onWebPurchaseSuccess("OptString", splitStr[1]);
                }
            }else if(uri.getHost().contains("at=")){
                // Everything after "://" is split on "&", and the at= and it= pieces become the
                // access and id tokens; a piece holding "at=" is never tested for "it=".
                String[] splitStr = url.split("://")[1].split("&");
                String at = null;
                String it = null;
                for(String forStr : splitStr){
                    if(forStr.contains("at=")){
                        at = forStr.replace("at=",""); 
                    }else if(forStr.contains("it=")){
                        it = forStr.replace("it=","");
                    }
                }
                if(listener != null)
                {
                    listener.onPCAppleLoginSuccess(it, at);
                }
            }

            // Every "epoch" URL closes the web view and stops loading, whether or not a branch
            // matched.
            EpochWebView.getInstance().dissmiss();
            return true;
        }
        //스킴 윈조이 처리 부분
        else if (url.startsWith("winjoy://login?"))
        {
            // The part after the first "?" is split on "&"; the values of at= and it= are passed
            // as idToken first, then accessToken, and the view closes.
            String[] param=url.split("\\?");
            String[] param2=param[1].split("&");

            String accessToken = null;
            String idToken = null;

            int i = 0;
            for(;i<param2.length;i++){
                if(param2[i].contains("at=")){
                    accessToken=param2[i].replace("at=", "");
                }else if(param2[i].contains("it=")){
                    idToken = param2[i].replace("it=","");
                }
            }
            if(listener != null)
            {
                listener.onWinJoyLoginSuccess(idToken, accessToken);
            }

            EpochWebView.getInstance().dissmiss();
            return true;
        }
        //4. 로그인 쿠키 전달.
        else if(url.contains("signum.netmarble.net/catchLogin") == true)
        {
            // The cookies stored for this URL are sent to the listener. There is no return here,
            // so the URL goes on through the checks below and, as a network URL, usually ends in
            // the default loading.
            CookieManager cookieManager = CookieManager.getInstance();
            String cookie = cookieManager.getCookie(url);

            if(listener != null)
            {
                listener.onSuccess("OptString", cookie);
            }

            EpochWebView.getInstance().dissmiss();
        }

        /*
        2. intent로 들어올 경우 처리(예외처리)
         */
        if (url.startsWith("intent")){
            // Without a "#Intent;" marker the URL is left to the WebView to load.
            int intentIndex = url.indexOf("#Intent;");
            if (intentIndex < 0){
                return false;
            }else{
                // The scheme and package come from the "key=value" pieces between semicolons; a
                // piece holding "scheme" is never tested for "package".
                String[] param=url.split(";");
                String scheme=null;
                String packageName=null;
                for(int i=0;i<param.length;i++){
                    if(param[i].contains("scheme")){
                        scheme=param[i].split("=")[1]+":";
                    }else if(param[i].contains("package")){
                        packageName=param[i].split("=")[1];
                    }
                }
                String targetUri= url.substring(7,intentIndex);

                if (scheme!=null){
                    targetUri=scheme+targetUri;
                }

                try {
                    // If no app handles the rebuilt URI, the store page for the package is opened;
                    // true is returned in every case, so the WebView never loads the intent URL.
                    this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(targetUri)));
                } catch (android.content.ActivityNotFoundException e) {
                    try {
                        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName)));
                    } catch (android.content.ActivityNotFoundException noStore) {
                        noStore.printStackTrace();
                    }
                }
                return true;

            }
        }

        //5. 라이브스코어
        if(uri.getScheme().contains("livescore"))
        {
            // The go, message and param query values are forwarded to the player; an empty string
            // is sent when the URL has no "param=".
            Map<String, String> paramMap = getQueryKeyValueMap(uri);

            if(url.contains("param="))
            {
                //콜백 파라메터를 가진 데이터셋 받아서 처리하는 부분
                Log.d(TAG, "go Result :: " + paramMap.get("go")+ "message Result :: " + paramMap.get("message") + "param Result :: " + paramMap.get("param"));
                EpochCorePlayer.sendMessage(paramMap.get("go"), paramMap.get("message"), paramMap.get("param"));
            }
            else
            {
                EpochCorePlayer.sendMessage(paramMap.get("go"), paramMap.get("message"), "");
            }

            //closewebview=y 이면 팝업을 닫는다.
            if(url.contains("closewebview"))
            {
                // The value must be exactly "y" to close the popup.
                if(paramMap.get("closewebview").equals("y"))
                {
                    EpochWebView.getInstance().dissmiss();
                }
            }

            return true;
        }
        //6. 마켓으로 이동.
        else if(uri.getScheme().contains("market"))
        {
            // A market URL is always consumed; a missing store app is only logged.
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri.toString()));
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }
        //7. 유니뷰 서베이 스킴 관련 처리.
        else if(uri.getScheme().contains("uniwebview") == true)
        {
            // Only these two hosts are consumed; any other uniwebview host falls to the default
            // handling, because the non-network check below is in the same else-if chain.
            if(uri.getHost().equalsIgnoreCase("reqcompleteuppsurvey") == true)
            {
                if(listener != null)
                    listener.onSuccess();

                EpochWebView.getInstance().dissmiss();
                return true;
            }
            else if(uri.getHost().equalsIgnoreCase("reqhaltuppsurvey") == true)
            {
                if(listener != null)
                    listener.onFail();

                EpochWebView.getInstance().dissmiss();
                return true;
            }
        }
        //8. 네트워크 URL 스키마가 아닌 경우 처리 방지
        else if(URLUtil.isNetworkUrl(url) == false && URLUtil.isJavaScriptUrl(url) == false)
        {
            // This branch covers schemes other than http, https and javascript that no earlier
            // rule matched; a URL that cannot be parsed as an intent is left to the WebView.
            Intent intent = null;
            try{
                //intent URI 형태의 URL을 파싱해서 Intent 형태로 반환한다.
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            }catch(URISyntaxException e){
                return false;
            }

            //웹 페이지에서 온 intent는 브라우저에서 열 수 있는 화면으로만 보낸다.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and selector together with the BROWSABLE category stops the
            // page from sending the intent to one named component.
            intent.setComponent(null);
            intent.setSelector(null);

            //Try and start app with intent
            try {
                activity.startActivity(intent);
                return true;
            }catch (ActivityNotFoundException e){
                // When no app handles the intent and it names a package, the store page is opened
                // instead. With no package, control falls through to the default handling.
                final String packageName = intent.getPackage();
                if(TextUtils.isEmpty(packageName) == false){
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    } catch (ActivityNotFoundException noStore) {
                        noStore.printStackTrace();
                    }
                    return true;
                }
            }
        }

        // Reached by network URLs, unmatched uniwebview hosts and non-network intents that have no
        // package and no handler.
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * Grants every resource the request asks for, without showing any prompt.
     */
    public void onPermissionRequest(PermissionRequest request) {
        request.grant(request.getResources());
    }

    @Override
    public void onReceivedError(WebView Webview, int errorCode, String description, String failingUrl) {
        super.onReceivedError(Webview,errorCode, description, failingUrl);
    }

    /*
    3. WebView Ui 설정
     */
    //1. 프로그레스 바 설정 부분.
    private void SetProgressBar(int state)
    {
        //사용자 설정에서 프로그레스바를 사용할 때만 처리.
        if(webViewSettings != null && webViewSettings.GetUseProgressBar() == true)
        {
            // The progress is set to zero on both show and hide, so each load starts from an empty
            // bar.
            if(progressBar != null)
            {
                progressBar.setProgress(0);
                progressBar.setVisibility(state);
            }
        }
    }

    //2. Back And Forward 버튼 활성화 관련.
    private void SetControl_BackAndForward(WebView Webview)
    {
        // Buttons are only enabled or disabled, never hidden; a null WebView disables both.
        if(webViewSettings != null && webViewSettings.GetUseControlBar() == true)
        {
            //2.1 Back 설정.
            if(webViewSettings.GetControlBarSettings().GetShowBack() == true && control_back != null)
            {
                //활성화
                if(Webview != null && Webview.canGoBack() == true)
                {
                    control_back.setEnabled(true);
                }
                //비활성화
                else
                {
                    control_back.setEnabled(false);
                }

            }

            //2.2 Forward설정.
            if(webViewSettings.GetControlBarSettings().GetShowForward() == true && control_forward != null)
            {
                if(Webview != null && Webview.canGoForward() == true)
                {
                    control_forward.setEnabled(true);
                }
                else
                {
                    control_forward.setEnabled(false);
                }
            }
        }
    }

    //3. 플로팅 백 버튼.
    private void SetControl_FloatingBack(WebView Webview)
    {
        // The floating back button is used only when the control bar is off, so the two never
        // appear together; it is made invisible rather than gone, so the layout keeps its space.
        if(webViewSettings != null && webViewSettings.GetUseControlBar() == false && webViewSettings.GetUseFloatingBack() == true && floatBackButton != null)
        {
            //뒤로 갈 수 있는 경우에만 보임.
            if(Webview != null && Webview.canGoBack() == true)
            {
                //활성화
                floatBackButton.setVisibility(View.VISIBLE);
            }
            else
            {
                floatBackButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    //4. 새로고침 버튼
    private void SetControl_Refresh()
    {
        // Refresh and stop share one slot: this shows refresh after a load, and SetControl_Stop
        // reverses it at page start. Both views must exist.
        if(webViewSettings != null && webViewSettings.GetUseControlBar() == true && webViewSettings.GetControlBarSettings().GetShowRefresh() == true && control_refresh != null && control_stop != null)
        {
            //새로고침 버튼 활성화 상태라면.
            control_refresh.setVisibility(View.VISIBLE);
            control_stop.setVisibility(View.INVISIBLE);
        }
    }

    //5. 중지 버튼
    private void SetControl_Stop()
    {
        // Gated by the same flag as refresh, so stop appears only if refresh is enabled in the
        // settings.
        if(webViewSettings != null && webViewSettings.GetUseControlBar() == true && webViewSettings.GetControlBarSettings().GetShowRefresh() == true && control_refresh != null && control_stop != null)
        {
            control_stop.setVisibility(View.VISIBLE);
            control_refresh.setVisibility(View.INVISIBLE);
        }
    }

    /*
    4. 기타 메소드
     */
    //1. 파라미터 저장을 위한 메소드
    Map<String, String> getQueryKeyValueMap(Uri uri) {
        // The whole URI string is parsed, and the sanitizer extracts the query pairs from it.
        String query = uri.toString();
        Map<String, String> keyValueMap = new HashMap<String, String>();
        UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(query);
        List<UrlQuerySanitizer.ParameterValuePair> parameterList = sanitizer.getParameterList();

        // A key that appears twice keeps its last value, because later puts overwrite earlier
        // ones.
        for (UrlQuerySanitizer.ParameterValuePair pair: parameterList) {
            Log.d(TAG, "getQueryKeyValueMap key :: " + pair.mParameter + "value :: " + pair.mValue);
            keyValueMap.put(pair.mParameter, pair.mValue);
        }

        return keyValueMap;
    }
}
