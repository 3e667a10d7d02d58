/*
 * Asks the server whether the installed version needs an update and, if so, shows a dialog
 * offering the store page. checkForUpdate posts the platform, version name, package name and app
 * id. The reply arrives later through Volley, and a true result becomes message 0 for type "M" or
 * 1 for type "O" on updateHandler. The handler then calls showUpdateDialog with the context given
 * to the constructor. The return value is always false and does not reflect the check.
 */
package app.update;

import app.util.JsonUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import app.network.core.config.AppConfig;
import app.network.core.config.AppState;

import com.syrorex.webapp.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChecker {

	/**
	 * Context used to build the dialog and, through the click listeners, to open the store. The
	 * checkForUpdate argument is used only to read the package and send the request.
	 */
	public Context context;

	public UpdateChecker(Context context) {
		this.context = context;
	}

    public boolean checkForUpdate(final Context context, final String type) {
		final String package_name = context.getPackageName();
		 PackageInfo packageInfo = null;
        try {
        	packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } 
        catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// The version name, not the version code, is what gets sent as current_version.
		final String app_version = packageInfo.versionName;
                            
        
        String url = AppConfig.buildUrl("/common/check_hard_update");

        	/**
        	 * レスポンス受信時の処理
        	 * 現バージョンが最新じゃない場合、アップデートダイアログ呼び出し
        	 */
        	Response.Listener listener = new Response.Listener() {
               @Override
               public void onResponse(Object response) {
                   String ret = (String) response;
                   Log.i("Ret:", ret);
            	   try {
	   		   			JSONObject jsonObj = new JSONObject(ret);
	   		   			// Any reply that parses overwrites the shared mainViewJsonConfig with this
	   		   			// update response.
	   		   			AppState.instance.mainViewJsonConfig = jsonObj;
	   		   			Map<String, Object> params = JsonUtils.toMap(jsonObj);
	   		   			// Only result text that is exactly "true" leads to a dialog. Types other
	   		   			// than "M" and "O" send no message.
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
           Response.ErrorListener errorListener = new Response.ErrorListener() {
               @Override
               public void onErrorResponse(VolleyError error) {
                   System.out.println("error message : " + error.getMessage());
               }
           };
           /**
            * HTTPリクエスト送信メソッド
            */
           StringRequest mStringRequest = new StringRequest(Request.Method.POST, url, listener, errorListener) {
               @Override
               public Map<String, String> getParams() 
               {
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
           
           // A new queue is created on every call.
           RequestQueue queue = Volley.newRequestQueue(context);
           // One-second timeout, one retry and a backoff multiplier of 1.0. The retry's timeout
           // grows to 1000 + 1000 × 1.0 = 2000 ms, so there are at most two attempts.
           mStringRequest.setRetryPolicy(new DefaultRetryPolicy(1000, 1, 1.0f));
           queue.add(mStringRequest);
           // The finish listener is empty, so registering it after add changes nothing.
           queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {

			@Override
			public void onRequestFinished(Request<Object> request) {
			}
		});
       
       
        return false;

    }
 

    /**ハンドラ*/
	public Handler updateHandler = new Handler() {
		// Handler() without a looper binds to the thread that constructs UpdateChecker, so the
		// dialog is shown on that thread. Values of what other than 0 and 1 are ignored.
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
		// Failures while building or showing the dialog, such as a context that cannot host a
		// window, are swallowed and no dialog appears.
		try {
			AlertDialog.Builder alertDlg = new AlertDialog.Builder(updateChecker.context);
			String comeOutNewVersion = updateChecker.context.getResources().getString(R.string.come_out_new_version);
			alertDlg.setMessage(comeOutNewVersion);
			// The positive button opens the store page through UpdateClickListener, and the
			// negative button only dismisses the dialog.
			alertDlg.setPositiveButton(updateChecker.context.getResources().getString(R.string.update), new UpdateClickListener(updateChecker));
			alertDlg.setNegativeButton(updateChecker.context.getResources().getString(R.string.later), new LaterClickListener(updateChecker));
			alertDlg.show();
		}
		catch (Exception e) {
		}
	}

}
