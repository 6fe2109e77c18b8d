package com.velbedor.busiManager;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.TextView;

import com.velbedor.XiaoMi.Equipment;
import com.velbedor.busiManager.utl.Constants;
import com.velbedor.busiManager.utl.Utils;

import org.apache.http.client.entity.UrlEncodedFormEntity;

/**商务合作管理接口
 *
 */
public class BusiUtl {
	
	public static Activity mActivity;
	private gpsData mgps;
	private String mUserName;
	private String mUserId;
	
	public BusiUtl(Activity activity, String swid){
		
		BusiUtl.mActivity = activity;
		Constants.SWID = swid;

		// 取得版本号
		PackageManager manager = mActivity.getPackageManager();

		try {
			PackageInfo info = manager.getPackageInfo(mActivity.getPackageName(), 0);
			Constants.VERSION = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		try {
			mgps = new gpsData(BusiUtl.mActivity);
			mgps.init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setUserInfo(String userName, String userId){
		mUserName = userName;
		mUserId = userId;
	}
	
	/**
	 * 检测更新
	 */
	public void CheckUpdate(){
		
		try {
			Thread updateThread = new UpdateThread();
			updateThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 随系统运行上传
	 */
	public void UploadRunInfo(){
		
		try {
			Thread uploadThread = new UploadRunInfoThread();
			uploadThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 获取广告配置数据
	 */
	public void getAdConfig(){
		
		try {
			Thread getAdConfig = new GetAdConfigThread();
			getAdConfig.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取推送通知 
	 */
	public void getNotification(){
		
		try {
			Thread getNotification = new GetNotificationThread();
			getNotification.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	class UpdateThread extends Thread{
		
		public UpdateThread(){
			
		}
		
		public void run(){
			
			try {
				String url = BusiManager.ServerURL+BusiManager.SubObject[BusiManager.Busi_Update];
				CoreNetwork cn = new CoreNetwork(url);
	
				String[] arguments=new  String[BusiManager.Req_BusiField[BusiManager.Busi_Update].length];
				
				arguments[0] = Constants.VERSION;
				arguments[1] = Constants.SWID;
				arguments[2] = Constants.PLATFORM;
				UrlEncodedFormEntity httPostDat=BusiManager.Instance().genReqPairData(BusiManager.Busi_Update, arguments);
				if (httPostDat != null){
					String ret = cn.post(httPostDat);
					
						//收到数据
					if (ret != null && ret.length() != 0){

	
						final String[] result = BusiManager.Instance().getResponseResult(BusiManager.Busi_Update, ret);
						if (result != null) {
							if (result[0].equals("00"))
							{
								if (result[1] != null && result[2] != null && URLUtil.isNetworkUrl(result[1])) 
								{
									mActivity.runOnUiThread(new Runnable() {
										  @Override
										  public void run() {
											  
											  final Dialog dialog = new Dialog(mActivity);
											  dialog.setContentView(Utils.getResourceId("busi_app_update_dialog", "layout"));
											  dialog.setTitle(Utils.getResourceId("busi_update_title","string"));
											  TextView tv = (TextView)dialog.findViewById(Utils.getResourceId("busi_update_version","id"));
											  Resources res = mActivity.getResources();
											  tv.setText(res.getString(Utils.getResourceId("busi_version","string"))+result[4]);
											  TextView tv1 = (TextView)dialog.findViewById(Utils.getResourceId("busi_update_size","id"));
											  tv1.setText(res.getString(Utils.getResourceId("busi_size","string"))+result[5]);
											  TextView tv2 = (TextView)dialog.findViewById(Utils.getResourceId("busi_update_info","id"));
											  tv2.setText(result[2]);
											  Button btn = (Button)dialog.findViewById(Utils.getResourceId("busi_btn_update","id"));
											  btn.setOnClickListener(new View.OnClickListener() {
												    
												  public void onClick(View v) {
														// 更新
														if (result[1] != null && URLUtil.isNetworkUrl(result[1])) {
															
															Uri uri = Uri.parse(result[1]);	
															Intent it = new Intent(Intent.ACTION_VIEW, uri);
															mActivity.startActivity(it);
															if (result[3] != null)
															{
																if (result[3].equals("true"))//强制更新
																{
																	mActivity.finish();
																}
															}
															dialog.dismiss();
														}
													}});
											  
											  Button btn1 = (Button)dialog.findViewById(Utils.getResourceId("busi_btn_cancel","id"));
											  btn1.setOnClickListener(new View.OnClickListener() {

													public void onClick(View v) {
														// 取消
														if (result[3] != null)
														{
															if (result[3].equals("true"))//强制更新
															{
																mActivity.finish();
															}
														}
														dialog.dismiss();
													}});
											  
											  dialog.show();
										  }});
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	
		
	class UploadRunInfoThread extends Thread{
		
		public UploadRunInfoThread(){
			
		}
		
		public void run(){
			
			try {
				String url = BusiManager.ServerURL+BusiManager.SubObject[BusiManager.Busi_UploadRunInfo];
				CoreNetwork cn = new CoreNetwork(url);
	
	
				String[] arguments=new  String[BusiManager.Req_BusiField[BusiManager.Busi_UploadRunInfo].length];
	
				arguments[0]= Equipment.getInstance(mActivity).getDeviceId(); // 设备唯一标识
				arguments[1]="";
				if (mgps != null) {
					int timer =0;
					while(true){
						if( (mgps.getGpsData() != null) && (mgps.getGpsData().length() != 0) ) {
							arguments[1]=mgps.getGpsData();
							break;
						}else{
							timer++;
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						if(timer > 5){
							break;
						}
					}
				}
				arguments[2]=Constants.VERSION;
				arguments[3]=Constants.SWID;
				arguments[4]=Constants.PLATFORM;
				arguments[5]=Build.VERSION.RELEASE;
				arguments[6]=Build.MODEL;
				try {
					arguments[7]=mUserName;
				} catch (Exception e) {
					arguments[7]="";
					e.printStackTrace();
				}
				arguments[8]=mUserId;
				UrlEncodedFormEntity httPostDat = BusiManager.Instance().genReqPairData(BusiManager.Busi_UploadRunInfo, arguments);
				if (httPostDat != null){
					String ret = cn.post(httPostDat);
					
						//收到数据
					if (ret != null && ret.length() == 0){
						}
					}
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	class GetAdConfigThread extends Thread{
		
		public GetAdConfigThread(){
			
		}
		
		public void run(){
			
			try {
				String url = BusiManager.ServerURL+BusiManager.SubObject[BusiManager.Busi_GetAdConfig];
				CoreNetwork cn = new CoreNetwork(url);
	
				String[] arguments=new  String[BusiManager.Req_BusiField[BusiManager.Busi_GetAdConfig].length];
				
				arguments[0]=Constants.SWID;
				arguments[1]=Constants.VERSION;
				arguments[2]=Constants.PLATFORM;
				UrlEncodedFormEntity httPostDat= BusiManager.Instance().genReqPairData(BusiManager.Busi_GetAdConfig, arguments);
				if (httPostDat != null){
					String ret = cn.post(httPostDat);
					//收到数据
					if (ret != null && ret.length() != 0) {
						String[] result = BusiManager.Instance().getResponseResult(BusiManager.Busi_GetAdConfig, ret);

						if (result != null && 
								result[0].equals("00") && result[1]!= null && result[1].length()!=0) 
						{
							//-- result[1] 为广告配置
							if ( mActivity instanceof BusiClient){
							
								((BusiClient)mActivity).busiGetAdConfig(result[1]);
							}
						} 
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	class GetNotificationThread extends Thread{
		
		public GetNotificationThread(){
			
		}
		public void run(){
			
			try {
				String url = BusiManager.ServerURL+BusiManager.SubObject[BusiManager.Busi_GetNotification];
				CoreNetwork cn = new CoreNetwork(url);
	
	
				String[] arguments=new  String[BusiManager.Req_BusiField[BusiManager.Busi_GetNotification].length];
				
				arguments[0]=Constants.VERSION;
				arguments[1]=Constants.SWID;
				arguments[2]=Constants.PLATFORM;

				UrlEncodedFormEntity httPostDat=BusiManager.Instance().genReqPairData(BusiManager.Busi_GetNotification, arguments);
				if (httPostDat != null){
					String ret = cn.post(httPostDat);
					
						//收到数据
					if (ret != null && ret.length() != 0){

	
						final String[] result = BusiManager.Instance().getResponseResult(BusiManager.Busi_GetNotification, ret);
						if (result != null) {
							if (result[0].equals("00"))
							{
								if (result[1] != null && result[1].length() != 0 && result[2]!= null && result[2].length() != 0) 
								{
									
									//Notification
									  NotificationManager notificationManager = (NotificationManager)  
											  mActivity.getSystemService(Service.NOTIFICATION_SERVICE); 
									  Intent notifyIntent = new Intent(mActivity, NotifyActivity.class); 
									  notifyIntent.putExtra( BusiManager.Resp_BusiField[BusiManager.Busi_GetNotification][1].mPath, result[1]);
									  notifyIntent.putExtra( BusiManager.Resp_BusiField[BusiManager.Busi_GetNotification][2].mPath, result[2]);
									  PendingIntent pendingIntent = PendingIntent.getActivity(  
											  mActivity, 0, notifyIntent, PendingIntent.FLAG_IMMUTABLE);  
								      
								      int icon = Utils.getResourceId("icon", "drawable");  
								      String tickerText = mActivity.getResources().getString(Utils.getResourceId("busi_notify_title", "string"));  
								      Notification notification = new Notification.Builder(mActivity).setContentTitle(tickerText).setContentText(result[1]).setContentIntent(pendingIntent).build();  
								      notification.icon= icon;  
								      notification.tickerText = tickerText;  
								      notification.defaults  = Notification.DEFAULT_SOUND;  
								   
								      notificationManager.notify(1, notification);   
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
		
}
