package app.update;

import a.a.v;
import a.c.b.f_2;
import a.c.b.n;
import a.c.b.o;
import a.c.b.p;
import a.c.b.u;
import a.c.b.x.j;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.config.AppConfig;
import app.config.AppState;

import c.b.a.h;
import c.c0.t;

import com.syrorex.webapp.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the server for a required or optional update and shows an update dialog when one is
 * reported.
 */
public class UpdateChecker {

	public Context context;

	public UpdateChecker(Context context) {
		this.context = context;
	}

    /**
     * Only "M" or "O" as type leads to a dialog. The outcome arrives later through the listener,
     * so this always returns false.
     */
    public boolean checkForUpdate(final Context context, final String type) {
		final String package_name = context.getPackageName();
		 PackageInfo packageInfo = null;
        try {
        	packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } 
        catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		final String app_version = packageInfo.versionName;
                            
        
        // Version, package and app id travel as form fields to this endpoint.
        String url = AppConfig.getApiUrl("/common/check_hard_update");

        	/**
        	 * レスポンス受信時の処理
        	 * 現バージョンが最新じゃない場合、アップデートダイアログ呼び出し
        	 */
        	p.b_2 listener = new p.b_2() {
               @Override
               public void onResponse(Object response) {
                   String ret = (String) response;
                   Log.i("Ret:", ret);
            	   try {
	   		   			JSONObject jsonObj = new JSONObject(ret);
	   		   			// This overwrites the shared main view config, so whichever response
	   		   			// arrives last is the one kept.
	   		   			AppState.instance.mainViewJsonConfig = jsonObj;
	   		   			Map<String, Object> params = v.q(jsonObj);
	   		   			// A dialog is shown only when result reads exactly "true". The type then
	   		   			// picks message 0 or 1.
	   		   			if ("true".equals(params.get("result").toString())) {
	   		   				if ("M".equals(type)) {
	   		   					updateHandler.sendEmptyMessage(0);
	   		   				}
	   		   				else if ("O".equals(type)) {
	   		   					updateHandler.sendEmptyMessage(1);
	   		   				}
	   		   			}
               		 } 
               		 catch (JSONException e) {
               			e.printStackTrace();
            		 }
               }
           };

           /**
            * エラー発生時の処理
            */
           p.a_2 errorListener = new p.a_2() {
               @Override
               public void onErrorResponse(u error) {
                   System.out.println("error message : " + error.getMessage());
               }
           };
           /**
            * HTTPリクエスト送信メソッド
            */
           j mStringRequest = new j(1, url, listener, errorListener) {
               @Override
               public Map<String, String> getParams() 
               {
                   // current_version is the installed versionName read above.
                   Map<String, String> params = new HashMap<String, String>();
                   params.put("platform", "AND");
                   params.put("current_version", app_version);
                   params.put("app_unique_id", package_name);
                   params.put("app_id", "YOUR_APP_ID");
                   return params;
               }

		     	@Override
		     	public Map<String, String> getHeaders() {
		     		Map<String, String> headers = new HashMap<String, String>(); 
		     		headers.put("app-id", "YOUR_APP_ID");
		     		headers.put("uuid", AppConfig.uuid);
		     		headers.put("package_name", AppConfig.packageName);
		     		return headers;
		     	}
           };
           
           o queue = t.k0(context);
           mStringRequest.setRetryPolicy(new f_2(1000, 1, 1.0f));
           queue.a(mStringRequest);
           queue.b(new o.b_2<Object>() {

			@Override
			public void onRequestFinished(n<Object> request) {
			}
		});
       
       
        return false;

    }
 

    /**ハンドラ*/
	public Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0://メジャー
					showUpdateDialog(UpdateChecker.this, "M");
					break;
				case 1://オプション
					showUpdateDialog(UpdateChecker.this, "O");
					break;
			}
		}
	};


	/**
	 * アップデートダイアログの表示
	 */
	public static void showUpdateDialog(UpdateChecker updateChecker, String type) {
		try {
			h.a_2 alertDlg = new h.a_2(updateChecker.context);
			String comeOutNewVersion = updateChecker.context.getResources().getString(R.string.come_out_new_version);
			alertDlg.a.h = comeOutNewVersion;
			alertDlg.c(updateChecker.context.getResources().getString(R.string.update), new UpdateClickListener(updateChecker));
			alertDlg.b(updateChecker.context.getResources().getString(R.string.later), new LaterClickListener(updateChecker));
			alertDlg.d();
		}
		catch (Exception e) {
		}
	}

}
